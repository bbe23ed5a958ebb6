/*
 * Paged request for the instances of one activity; storeId defaults to the current shop from
 * ShopInfoManager.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

data class GroupBuyInstanceBean(
    val storeId: String = ShopInfoManager.getShopId(),
    val activityId: String,
    val pageNo: Int,
    val pageSize: Int
)
