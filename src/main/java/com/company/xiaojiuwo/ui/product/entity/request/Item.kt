/*
 * One line entry holding a SKU id, title, spec and quantity, all as strings.
 */
package com.company.xiaojiuwo.ui.product.entity.request

data class Item(
        var skuId: String,
        var itemTitle: String,
        var spec: String,
        var quantity: String
)
