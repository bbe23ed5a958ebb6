/*
 * Holds the fields of a WeChat payment request plus an order id. It is Serializable, so it can be
 * carried in an Intent or Bundle.
 */
package com.company.xiaojiuwo.manager.wechat.entity.request

import java.io.Serializable

data class WeChatPayBean(
        val appid: String,
        val noncestr: String,
        val `package`: String,
        val partnerid: String,
        val prepayid: String,
        val sign: String,
        val timestamp: String,
        val orderId: String
) : Serializable
