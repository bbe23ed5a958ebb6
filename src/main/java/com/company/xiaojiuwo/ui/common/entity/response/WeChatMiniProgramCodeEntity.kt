/*
 * Holds a response with an integer return value, an optional error message and a fixed base64
 * image alongside a reassignable URL.
 */
package com.company.xiaojiuwo.ui.common.entity.response

data class WeChatMiniProgramCodeEntity(
    val ret: Int,
    val errmsg: String?,
    val data: Data
) {
    data class Data(
        val base64Image: String,
        var url: String
    )
}
