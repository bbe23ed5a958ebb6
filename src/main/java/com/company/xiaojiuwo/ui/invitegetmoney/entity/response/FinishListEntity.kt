/*
 * Response with a code, an optional message and a list of money and mobile pairs.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.entity.response

/**
 *邀请好友得现金的接口
 */
data class FinishListEntity(
    val code: String,
    val msg: String?,
    val data: Data
) {
    class Data(
        val list: List<ListBean>
    ) {
        class ListBean(
            val money: String,
            val mobile: String
        )
    }
}
