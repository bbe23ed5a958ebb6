/*
 * Coupon-list response holding an integer ret status and a mutable list of coupon entries.
 */
package com.company.xiaojiuwo.ui.product.entity.response

import java.util.ArrayList

data class ProductCouponListEntity(
        val ret: Int,
        val data: ArrayList<Data>
) {
    /**
     * enable_fetch is the only var, so an entry's fetch state can be changed in place; this class
     * is not Serializable.
     */
    class Data(
            val activityId: String,
            var enable_fetch: Boolean,
            val activityFaceValue: Float,
            val activityUseRule: String,
            val activityName: String,
            val activityImage: String,
            val commodityId: String,
            val activityType: String
    )
}
