/*
 * Response for one page of coupons: data pairs the coupons list with the page, page_size, total
 * and total_page counters, and the status comes back as an Int ret rather than the String code
 * used by the sibling responses.
 */
package com.company.xiaojiuwo.ui.topay.entity.response

data class IfHasCouponEntity(
    val data: Data,
    val ret: Int
) {
    /**
     * Data and the nested Coupon are plain classes, not data classes, so two equal parsed
     * instances compare unequal and offer no copy or readable toString.
     */
    class Data(
        val coupons: List<Coupon>,
        val page: Int,
        val page_size: Int,
        val total: Int,
        val total_page: Int
    ) {
        class Coupon(
            val activity_id: String,
            val begin_date: String,
            val code: String,
            val coupon_count: Int,
            val coupon_expired_has_refund: Boolean,
            val end_date: String,
            val face_value: Double,
            val fav_amount: Double,
            val looked: Boolean,
            val name: String,
            val platform_id: String,
            val platform_name: String,
            val send_platform_id: String,
            val useable: Boolean
        )
    }
}
