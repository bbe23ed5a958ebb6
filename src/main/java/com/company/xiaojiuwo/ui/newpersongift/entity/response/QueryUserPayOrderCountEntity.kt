/*
 * Wraps a code, a message and one Boolean nested inside Data.
 */
package com.company.xiaojiuwo.ui.newpersongift.entity.response

data class QueryUserPayOrderCountEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val data: Boolean
    )
}
