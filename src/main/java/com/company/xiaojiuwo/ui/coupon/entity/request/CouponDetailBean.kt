/*
 * Wraps one required code string; no field has a default.
 */
package com.company.xiaojiuwo.ui.coupon.entity.request

data class CouponDetailBean(
    val code: String
)
