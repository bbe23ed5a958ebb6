/*
 * Response listing invited friends, each with a WeChat nickname, an avatar, display flags and
 * order records. Each record holds a state code, amounts, getMoney and a start and end time.
 * InventGetMoneyAdapter reads the friends; InventGetMoneyProgressAdapter reads the records.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.entity.response

data class InventGetMoneyListEntity(
    val code: String,
    val msg: String?,
    val data: Data
) {
    class Data(
        val list: List<ListBean>
    ) {
        class ListBean(
            val wxNickname: String,
            val wxAvatarUrl: String,
            val listOrderRecord: List<ListOrderRecord>,
            val showButtenType: String,
            val column2: String
        ) {
            class ListOrderRecord(
                val state: String,
                val singleAmount: String,
                val singleAmountStr: String,
                val getMoney: String,
                val startTime: String,
                val endTime: String
            )
        }
    }
}
