/*
 * Request body naming one activity; storeId is read from ShopInfoManager.getShopId() whenever it
 * is omitted.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

data class GroupBuyActivityDetailBean(
    val storeId: String=ShopInfoManager.getShopId(),
    val activityId: String
)
