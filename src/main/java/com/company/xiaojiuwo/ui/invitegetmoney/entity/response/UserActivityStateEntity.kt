/*
 * Holds a parsed response with a code, an optional message and a user type.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.entity.response

data class UserActivityStateEntity(val code: String, val msg: String?, val data: Data) {
    class Data(val userType: String)
}
