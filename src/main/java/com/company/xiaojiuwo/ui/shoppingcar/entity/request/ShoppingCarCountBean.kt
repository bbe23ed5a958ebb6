/*
 * Cart count request; userId and shopId are read from their managers at construction, and fromType
 * defaults to "2".
 */
package com.company.xiaojiuwo.ui.shoppingcar.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class ShoppingCarCountBean(
    var userId: String = UserInfoManager.getUserId(),
    var shopId: String = ShopInfoManager.getShopId(),
    var fromType:String = "2"
)
