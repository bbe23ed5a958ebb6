/*
 * Models a cart-count response whose count sits in nested Data.
 */
package com.company.xiaojiuwo.ui.shoppingcar.entity.response

/**
 * 描述　　: 在每个地方都存在的购物车数量
 */
data class ShoppingCarCountEntity(
        val code: String,
        val `data`: Data,
        val msg: String
) {
    /**
     * The count stays a String, so parse it before arithmetic.
     */
    class Data(
            val number: String
    )
}
