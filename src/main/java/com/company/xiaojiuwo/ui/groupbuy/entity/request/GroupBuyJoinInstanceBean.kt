/*
 * Request to join an existing instance, where only instanceId is required. The user id, store id,
 * store name and referee are read from the managers and App at each construction that leaves them
 * out. orderReferee stays reassignable afterwards.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.request

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

data class GroupBuyJoinInstanceBean(
    val userId: String = UserInfoManager.getUserId(),
    val storeId: String = ShopInfoManager.getShopId(),
    val storeName: String = ShopInfoManager.getShopName(),
    val instanceId: String,
    var orderReferee: String = App.getInviteCode()
)
