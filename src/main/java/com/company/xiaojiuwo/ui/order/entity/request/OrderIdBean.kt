/*
 * Request body naming one order by its id.
 */
package com.company.xiaojiuwo.ui.order.entity.request

data class OrderIdBean(
    var orderId:String
)
