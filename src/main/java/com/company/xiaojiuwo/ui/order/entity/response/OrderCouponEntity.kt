package com.company.xiaojiuwo.ui.order.entity.response

/**
 * One coupon applied to an order: its name and the amount taken off, both Strings.
 */
data class OrderCouponEntity(
    val coupon: String,
    val price: String
)
