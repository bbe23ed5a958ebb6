/*
 * Coupon configuration response; errmsg is nullable, and data carries activityId and android
 * strings.
 */
package com.company.xiaojiuwo.ui.coupon.entity.response

/**
 * @ Description: 优惠券配置
 */
data class CouponConfigEntity(val ret: Int, val errcode: Int, val errmsg: String?, val data: Data) {
    class Data(val activityId: String, val android: String)
}
