package com.company.xiaojiuwo.ui.mygiftcard.entity.response

/**
 * 我的礼品卡列表. state "1" is waiting to be taken, "2" waiting for pick-up, others used or given.
 */
data class MyGiftEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val orders: ArrayList<Order>,
        val totalPage: Int
    ) {
        /**
         * column1 is the sender's name and receiveCardName the receiver's; either may be null.
         */
        class Order(
            val id: String,
            val orderId: String,
            val state: String,
            val sendCardName: String,
            val column1: String?,
            val receiveCardName: String?,
            val orderDetail: ArrayList<OrderDetail>
        ) {
            class OrderDetail(
                val imageUrl: String,
                val itemTitle: String,
                val quantity: String,
                val skuId: String
            )
        }
    }
}
