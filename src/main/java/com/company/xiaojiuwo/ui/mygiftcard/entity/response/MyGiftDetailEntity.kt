/*
 * Response wrapper for an order lookup: code and msg surround data, which nests one Orders record
 * with consignee, delivery, amount and station fields, a pickup code and its OrderDetail line
 * items. Amounts, quantities and coordinates arrive as strings, so callers parse them before doing
 * arithmetic.
 */
package com.company.xiaojiuwo.ui.mygiftcard.entity.response

data class MyGiftDetailEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val orders: Orders
    ) {
        class Orders(
            val address: String,
            val consigneeMobile: String,
            val consigneeName: String,
            val createTime: String,
            val deliveryType: String,
            val discountAmount: String,
            val id: String,
            val isNewRecord: Boolean,
            val lat: String,
            val lng: String,
            val orderDetail: List<OrderDetail>,
            val orderId: String,
            val realTotal: String,
            val remake: String,
            val selftakeCode: String,//提货码
            val settleAmount: String,
            val skuQuantity: String,
            val state: String,
            val stationId: String,
            val stationName: String,
            val tel: String,
            val userName: String
        ) {
            /**
             * Each entry is one line item keyed by skuId; unitPrice and quantity are strings, so a
             * line total means parsing both.
             */
            class OrderDetail(
                val activityLable: String,
                val activityRules: String,
                val imageUrl: String,
                val isNewRecord: Boolean,
                val itemTitle: String,
                val quantity: String,
                val skuId: String,
                val unitPrice: String
            )
        }
    }
}
