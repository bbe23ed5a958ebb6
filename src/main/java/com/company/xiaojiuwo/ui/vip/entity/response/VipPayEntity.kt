/*
 * Models a response whose payload reuses the WeChatPayBean type from the wechat package.
 */
package com.company.xiaojiuwo.ui.vip.entity.response

import com.company.xiaojiuwo.manager.wechat.entity.request.WeChatPayBean

data class VipPayEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String,
    val data: WeChatPayBean
)
