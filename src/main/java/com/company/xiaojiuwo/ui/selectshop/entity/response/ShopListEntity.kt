/*
 * Wraps a response's code and message around its list of shops.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.response

data class ShopListEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val shopList: List<ShopEntity>
    )
}
