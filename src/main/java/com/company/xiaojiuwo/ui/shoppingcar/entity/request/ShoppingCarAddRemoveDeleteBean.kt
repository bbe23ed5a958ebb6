/*
 * Cart-line request carrying a cart id, a number and a type defaulting to "1".
 */
package com.company.xiaojiuwo.ui.shoppingcar.entity.request

data class ShoppingCarAddRemoveDeleteBean(
    var shoppingCartId: String,
    var number: String = "",
    var returnMoneyUserId: String = "",
    var type: String = "1"
)
