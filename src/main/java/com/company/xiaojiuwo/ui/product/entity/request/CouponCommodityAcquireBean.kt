/*
 * Names a commodity and an activity for a user. appid, pageNum and usertoken stay null unless they
 * are set.
 */
package com.company.xiaojiuwo.ui.product.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class CouponCommodityAcquireBean(
        var userId: String = UserInfoManager.userId,
        var commodityId: String,
        var activityId: String,
        var appid: String? = null,
        var pageNum: Int? = null,
        var usertoken: String? = null
)
