/*
 * Request pairing a cart line id with a selection type string.
 */
package com.company.xiaojiuwo.ui.shoppingcar.entity.request

data class ShoppingCarSelectBean(
    var shoppingCartId: String,
    var type: String
)
