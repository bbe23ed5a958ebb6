/*
 * Request body for one session's flash sale list; the store ID defaults to the current shop when
 * the object is built.
 */
package com.company.xiaojiuwo.ui.flashsale.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

data class FlashSaleActivityListBean(
    val storeId: String = ShopInfoManager.shopId,
    val phaseId: String//场次ID
)
