package com.company.xiaojiuwo.ui.promotesales.entity.request

/**
 * 新人有礼 - 商品详情
 * Only commodityId is sent, as a form field.
 */
data class NopriceProductDetailBean(
    val commodityId: String
)
