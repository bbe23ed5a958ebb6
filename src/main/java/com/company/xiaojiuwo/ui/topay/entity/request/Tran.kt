/*
 * Groups flow, pos and tran ids with goods lines and a Double total.
 */
package com.company.xiaojiuwo.ui.topay.entity.request

data class Tran(
    val flow_no: String,
    val goods_details: List<GoodsDetail>,
    val pos_no: String,
    val total: Double,
    val tran_id: String
)
