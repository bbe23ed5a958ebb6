/*
 * Order detail request. storeId defaults to the current shop id, read at construction.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

data class GroupOrderDetailBean(
    var storeId: String = ShopInfoManager.shopId,
    var orderId: String
)
