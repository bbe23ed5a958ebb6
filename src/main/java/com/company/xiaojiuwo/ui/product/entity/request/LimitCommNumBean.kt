/*
 * Wraps a list of Item entries with a user id and a stationId. stationId defaults to
 * ShopInfoManager.shopId, not to a separate station value.
 */
package com.company.xiaojiuwo.ui.product.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

import java.util.ArrayList

data class LimitCommNumBean(
        var userId: String = UserInfoManager.userId,
        var stationId: String = ShopInfoManager.shopId,
        var items: ArrayList<Item>
)
