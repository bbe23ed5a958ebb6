/*
 * Coupon list response: data wraps the activities list, and each Activity gives one coupon offer's
 * counts, dates, face value and fetch flags.
 */
package com.company.xiaojiuwo.ui.coupon.entity.response

/**
 * @ Description: 优惠券列表
 */
data class CouponListEntity(val data: Data, val ret: Int) {
    class Data(
        val activities: List<Activity>
    ) {
        /**
         * user_enable_fetch is the only var, so it can be changed on an existing Activity after
         * parsing, while every other field stays fixed.
         */
        class Activity(
            val activity_id: String,
            val activity_total: Int,
            val begin_date: String,
            val coupon_image: String,
            val coupon_name: String,
            val coupon_remark: String,
            val coupon_type: String,
            val dispatch_total: Int,
            val dispatch_total_rate: Double,
            val enable_fetch: Boolean,
            val end_date: String,
            val face_value: Double,
            val surplus: Boolean,
            val use_rule: String,
            var user_enable_fetch: Boolean
        )
    }
}
