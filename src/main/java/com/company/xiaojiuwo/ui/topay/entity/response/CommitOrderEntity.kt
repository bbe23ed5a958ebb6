/*
 * Response to committing an order; data carries only the new orderId.
 */
package com.company.xiaojiuwo.ui.topay.entity.response

data class CommitOrderEntity(
    val code: String,
    val msg: String?,
    val data: Data
) {
    class Data(
        val orderId: String
    )
}
