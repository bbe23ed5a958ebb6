/*
 * Request body for committing a discount-card order; user, station and appType defaults are filled
 * at each construction, so only cardId must be passed.
 */
package com.company.xiaojiuwo.ui.discountscard.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

data class DiscountsCardCommitOrderBean(
    var userId: String = UserInfoManager.getUserId(),

    var stationId: String = ShopInfoManager.getShopId(),

    var stationName: String = ShopInfoManager.getShopName(),

    var appType: String = "3",

    var cardId: String
)
