/*
 * Add-to-cart request; userId and shopId default to the managers' current values, read when each
 * instance is built.
 */
package com.company.xiaojiuwo.ui.shoppingcar.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class AddShoppingCarBean(
    var userId: String = UserInfoManager.getUserId(),
    var commodityId: String,
    var returnMoneyUserId: String = "",
    var shopId: String = ShopInfoManager.getShopId()

)
