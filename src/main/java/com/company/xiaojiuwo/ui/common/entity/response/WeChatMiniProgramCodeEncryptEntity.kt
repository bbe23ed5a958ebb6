/*
 * Holds a response with an integer return value, an optional error message and a URL, which stays
 * reassignable.
 */
package com.company.xiaojiuwo.ui.common.entity.response

data class WeChatMiniProgramCodeEncryptEntity(
    val ret: Int,
    val errmsg: String?,
    val data: Data
) {
    data class Data(
        var url: String
    )
}
