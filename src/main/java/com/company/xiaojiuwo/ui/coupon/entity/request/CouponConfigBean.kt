/*
 * Carries a single required activity id string and nothing else.
 */
package com.company.xiaojiuwo.ui.coupon.entity.request

data class CouponConfigBean(
    val activityId: String
)
