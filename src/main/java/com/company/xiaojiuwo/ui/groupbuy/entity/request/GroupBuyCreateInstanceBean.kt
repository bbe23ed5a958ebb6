/*
 * Request to create an instance of activityId, the only required field. The user id, store id,
 * store name and referee are read from UserInfoManager, ShopInfoManager and App each time the
 * constructor runs without them. orderReferee stays reassignable after construction.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.request

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

data class GroupBuyCreateInstanceBean(
    val activityId: String,
    val userId: String = UserInfoManager.getUserId(),
    val storeId: String = ShopInfoManager.getShopId(),
    val storeName: String = ShopInfoManager.getShopName(),
    var orderReferee: String = App.getInviteCode()
)
