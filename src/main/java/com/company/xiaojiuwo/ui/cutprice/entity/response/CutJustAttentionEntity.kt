/*
 * Wraps a code and msg status around Data, whose only content is an orderId string.
 */
package com.company.xiaojiuwo.ui.cutprice.entity.response

data class CutJustAttentionEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val orderId: String
    )
}
