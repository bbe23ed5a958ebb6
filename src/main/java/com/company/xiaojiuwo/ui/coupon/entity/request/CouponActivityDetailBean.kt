/*
 * Wraps one required activity id string, with no default value.
 */
package com.company.xiaojiuwo.ui.coupon.entity.request

data class CouponActivityDetailBean(
    val activityId: String
)
