package com.company.xiaojiuwo.ui.flashsale.entity.request

/**
 * 闪购商品详情
 */
data class FlashSaleActivityDetailBean(
    val activityId: String//活动ID
)
