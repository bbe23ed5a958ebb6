/*
 * The order counts arrive as strings, so callers must parse them before doing arithmetic or
 * comparing with zero.
 */
package com.company.xiaojiuwo.ui.mine.entity.response

/**
 * 会员的待付款，待发货，待收货、待评价的订单的 其关于数量的数据返回实体类
 */
data class MineOrderTotalCountEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val all: String, // 全部
        val evaluate: String, // 待评价
        val unconfirmed: String, // 待确认
        val unpaid: String, // 待付款
        val waitshipments: String // 待发货
    )
}
