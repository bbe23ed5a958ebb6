/*
 * Shape of an order-detail response: a code and an optional msg wrap one Data, which holds a
 * single Orders record. Only the outer class is a data class, so the nested classes get no
 * generated equals or copy.
 */
package com.company.xiaojiuwo.ui.order.entity.response

data class OrderDetailEntity(
    val code: String,
    val `data`: Data,
    val msg: String?
) {
    class Data(
        val orders: Orders
    ) {
        /**
         * Money amounts, quantities, coordinates and ids are kept as Strings, so they must be
         * parsed before any arithmetic. currentTimeMillis is the only Long. Line items and coupons
         * arrive as two separate lists.
         */
        class Orders(
            val address: String,
            val city: String,
            val consigneeMobile: String,
            val consigneeName: String,
            val createTime: String,
            val returnType: String,
            val deliveryType: String,
            val discountAmount: String,
            val district: String,
            val id: String,
            val isNewRecord: Boolean,
            val lat: String,
            val lng: String,
            val orderDetail: List<OrderDetail>,
            val orderId: String,
            val province: String,
            val realTotal: String,
            val remake: String,
            val settleAmount: String,
            val skuQuantity: String,
            val state: String,
            val stationId: String,
            val stationName: String,
            val street: String,
            val tel: String,
            val userName: String,
            val orderCoupon: List<OrderCouponEntity>,
            val column7: String,
            val currentTimeMillis: Long,
            val column11: String,
            val column17:String
        ) {
            /**
             * One purchased line. activityRules carries the promotion rule text, and unitPrice and
             * quantity are unparsed strings.
             */
            class OrderDetail(
                val activityLable:String,
                val activityRules:String,
                val imageUrl:String,
                val isNewRecord: Boolean,
                val itemTitle: String,
                val quantity: String,
                val skuId:String,
                val unitPrice:String,
                val mzCommType:String,
                val mainCommId:String,
            )
        }
    }
}
