/*
 * A gift line's sku id, title and quantity, all kept as strings.
 */
package com.company.xiaojiuwo.ui.order.entity.response

data class OrderGiveEntity(
         val skuId:String,
         val itemTitle: String,
         val  quantity:String
)
