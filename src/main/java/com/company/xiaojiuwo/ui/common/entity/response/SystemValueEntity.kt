/*
 * Holds a response with a string code, an optional message and one setup value string.
 */
package com.company.xiaojiuwo.ui.common.entity.response

data class SystemValueEntity(
    val code: String,
    val msg: String?,
    val data: Data
) {
    data class Data(
        var setupValue: String
    )
}
