/*
 * Holds the parsed gift card detail response. The card's order id, sender name, state and ordered
 * items sit under data.data, so readers check both nullable levels before reaching orderList.
 */
package com.company.xiaojiuwo.ui.mygiftcard.entity.response

/**
 * 礼品卡详情. The card sits two levels down, at data.data; either level may be null.
 */
data class MyGiftDetailNewEntity(
    val code: String,
    val `data`: Data?,
    val msg: String
) {
    class Data(
        val `data`: DataX?
    ) {
        class DataX(
            val orderId: String,
            val sendCardName: String,
            val state: String,
            val orderList: OrderList
        ) {
            /**
             * Unlike the two levels above, orderList and its orderDetail list are declared
             * non-null.
             */
            class OrderList(
                val orderDetail: ArrayList<OrderDetail>
            ) {
                class OrderDetail(
                    val imageUrl: String,
                    val itemTitle: String,
                    val quantity: String
                )
            }
        }
    }
}
