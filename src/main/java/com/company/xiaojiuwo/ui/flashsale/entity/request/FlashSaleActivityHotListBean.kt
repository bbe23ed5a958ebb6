package com.company.xiaojiuwo.ui.flashsale.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

/**
 * 闪购活动列表入参数
 */
data class FlashSaleActivityHotListBean(
    val storeId: String = ShopInfoManager.shopId,
)
