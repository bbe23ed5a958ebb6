/*
 * Holds one coupon's code, name and discount amount, all kept as strings, for CommitOrderBean's
 * coupon list.
 */
package com.company.xiaojiuwo.ui.topay.entity.request

data class CouponInfo(
    var code: String,//优惠券code
    var name: String,//优惠券名称
    var discountMoney: String//优惠券金额
)
