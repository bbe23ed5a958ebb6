/*
 * Request for the new-person gift list. userId and storeId are read from the managers each time a
 * bean is built, so only activityId must be passed.
 */
package com.company.xiaojiuwo.ui.newpersongift.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

data class NewPerSonInfoBean(var userId: String=UserInfoManager.getUserId(),
                             var storeId: String=ShopInfoManager.shopId,
                             var activityId:String,
                             var pageNo:Int=1,
                             var pageSize:Int=10,
                             var  fromType:String="2")
