/*
 * Holds a paged order-list response. It is an envelope of code, msg and data, where data carries
 * paging counters and a list of orders. Each order carries its line items, and each line item
 * carries its gift entries. The nested classes mirror that nesting, and column11 is the only
 * nullable field.
 */
package com.company.xiaojiuwo.ui.order.entity.response

data class OrderListEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    data class Data(
        val count: Int,
        val orders: List<Order>,
        val pageNo: Int,
        val pageSize: Int,
        val totalPage: Int
    ) {
        /**
         * Amounts and counts such as realTotal and skuQuantity are strings, so callers must parse
         * them before doing arithmetic.
         */
        data class Order(
            val createTime: String,
            val deliveryType: String,
            val id: String,
            val isNewRecord: Boolean,
            val orderDetail: List<OrderDetail>,
            val orderId: String,
            val realTotal: String,
            val remake: String,
            val returnType: String,
            val skuQuantity: String,
            val state: String,
            val stationName: String,
            val column7: String,
            val column11: String?
        ) {
            data class OrderDetail(
                val activityLable: String,
                val activityRules: String,
                val imageUrl: String,
                val isNewRecord: Boolean,
                val itemTitle: String,
                val quantity: String,
                val skuId: String,
                val unitPrice: String,
                val giftComm: List<OrderGiveEntity>
            )
        }
    }
}
