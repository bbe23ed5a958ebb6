/*
 * Models a response whose payload holds one mutable birthday coupon flag.
 */
package com.company.xiaojiuwo.ui.vip.entity.response

data class VipBirthdayCouponCheckEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String,
    val data: Data
) {

    class Data(
        var birthdayCoupon: Boolean
    )
}
