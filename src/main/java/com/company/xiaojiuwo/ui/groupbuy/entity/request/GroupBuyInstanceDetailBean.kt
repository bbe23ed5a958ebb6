/*
 * Request body naming one instance; storeId is read from ShopInfoManager.getShopId() when omitted.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

data class GroupBuyInstanceDetailBean(
    val storeId: String = ShopInfoManager.getShopId(),
    val instanceId: String
)
