/*
 * Holds a commodity id and a quantity as a string. userId and shopId default to the managers'
 * values at construction time unless passed in. returnMoneyUserId defaults to empty.
 */
package com.company.xiaojiuwo.ui.product.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class AddAtonceBean(
        var userId: String = UserInfoManager.userId,
        var shopId: String = ShopInfoManager.shopId,
        var number: String,
        var returnMoneyUserId: String = "",
        var commodityId: String
)
