/*
 * Holds a parsed group-buying instance response: a ret code plus one Data payload with commodity,
 * price, date, image and participant fields.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.response

import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupUserEntity
import java.util.ArrayList

/**
 * @Class: GroupBuyingInstanceDetailEntity
 * @Description: 团购活动参与详情
 */
data class GroupBuyingInstanceDetailEntity(val ret: Int, val data: Data) {
    /**
     * Both prices are Float and both dates are String. user is the only var field, so its list can
     * be replaced after parsing.
     */
    class Data(val commoditySize: String, val thumbPhoto: String, val surplus: Int, val instanceBeginDate: String,
               val activityImage: String, val commodityId: String, val commodityPrice: Float, val instanceId: String,
               val activityPrice: Float, val activityRemark:String, val instanceEndDate: String, val commodityName: String, var user: ArrayList<GroupUserEntity>)
}
