/*
 * Holds a pay response with a return value, an error code, an optional message and a WeChatPayBean
 * payload.
 */
package com.company.xiaojiuwo.ui.common.entity.response

import com.company.xiaojiuwo.manager.wechat.entity.request.WeChatPayBean

data class WeChatPayEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String?,
    val data: WeChatPayBean,
)
