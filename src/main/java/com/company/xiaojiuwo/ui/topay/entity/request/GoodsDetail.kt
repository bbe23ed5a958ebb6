/*
 * Holds one goods line with amount, price and qty as strings; commodityLabels may be null.
 */
package com.company.xiaojiuwo.ui.topay.entity.request

data class GoodsDetail(
    val amount: String,
    val code: String,
    val item_no: String,
    val name: String,
    val price: String,
    val qty: String,
    val commodityLabels: List<String>?
)
