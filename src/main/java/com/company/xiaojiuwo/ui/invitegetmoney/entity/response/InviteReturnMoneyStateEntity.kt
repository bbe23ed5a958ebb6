/*
 * Response whose data carries only an activityType string code.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.entity.response

data class InviteReturnMoneyStateEntity(
    val code: String,
    val msg: String?,
    val data: Data
) {
    class Data(
        val activityType: String
    )
}
