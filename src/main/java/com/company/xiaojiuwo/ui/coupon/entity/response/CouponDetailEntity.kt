/*
 * Coupon detail response with status codes, a non-null errmsg, and one coupon's dates, name,
 * remarks, rule and image kept as plain strings.
 */
package com.company.xiaojiuwo.ui.coupon.entity.response

/**
 * @ Description: 优惠券 详情
 */
data class CouponDetailEntity(val ret: Int, val errcode: Int, val errmsg: String, val data: Data) {
    class Data(
        val end_date: String,
        val goods_remark: String,
        val begin_date: String,
        val name: String,
        val remark: String,
        val use_rule: String,
        val image: String
    )
}
