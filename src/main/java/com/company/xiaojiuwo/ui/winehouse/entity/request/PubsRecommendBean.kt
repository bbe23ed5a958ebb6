/*
 * Paged recommendation request; userId and shopId default to the current user and shop, and
 * pageSize defaults to ten.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

data class PubsRecommendBean(
    val userId:String=UserInfoManager.getUserId(),
    val pubsActivityId: String,
    val shopId: String= ShopInfoManager.getShopId(),
    val pageNo: Int,
    val pageSize: Int = 10
)
