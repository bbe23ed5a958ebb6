/*
 * Order-detail reply: a code and msg status around Data, which holds a CommModel and three string
 * fields about help.
 */
package com.company.xiaojiuwo.ui.cutprice.entity.response

data class CutOrderDetailEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val commModel: CommModel,
        val isUserId: String,//当时用户id
        val helpTimes: String,//* 帮助次数
        val helpOrderId: String //* 帮助者订单id
    )
}
