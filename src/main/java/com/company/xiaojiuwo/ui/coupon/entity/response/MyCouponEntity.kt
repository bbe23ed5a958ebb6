/*
 * My-coupons response: data holds a list of held coupons beside total and total_page counts, and
 * each Coupon carries its code, dates, amounts, platforms, status and flags.
 */
package com.company.xiaojiuwo.ui.coupon.entity.response

/**
 * @ Description: 我的优惠券
 */
data class MyCouponEntity(val data: Data, val ret: Int) {
    /**
     * Data and Coupon are plain classes rather than data classes, so two instances with equal
     * fields still compare unequal.
     */
    class Data(val coupons: List<Coupon>, val total: Int, val total_page: Int) {
        /**
         * Every field is a non-null val, and dates such as begin_date, created and end_date stay
         * strings.
         */
        class Coupon(
            val activity_id: String,
            val begin_date: String,
            val code: String,
            //条件值--代表需达标金额
            val conditionValue: Double,
            val coupon_count: Int,
            //过期券是否计入已用量
            val coupon_expired_has_refund: Boolean,
            val coupon_image: String,
            val created: String,
            val end_date: String,
            //面额
            val face_value: Double,
            val goods_remark: String,
            //是否看过
            val looked: Boolean,
            val member_code: String,
            val member_id: String,
            val modified: String,
            val name: String,
            val platform_id: String,
            val platform_name: String,
            val remark: String,
            val send_platform_id: String,
            val send_platform_name: String,
            val status: String,
            val type: String,
            val type_code: String,
            val type_name: String,
            val use_rule: String,
            //是否有效期内
            val within_validity_period: Boolean
        )
    }
}
