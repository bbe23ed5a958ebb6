/*
 * Holds an invited-users response: a ret code, plus data with the user list and a separate
 * userSize count.
 */
package com.company.xiaojiuwo.ui.invite.entity.response

data class MyInventEntity(
    val `data`: Data,
    val ret: Int
) {
    class Data(
        val userList: List<User>,
        val userSize: Int
    ) {
        class User(
            val createDate: String,
            val isNewRecord: Boolean,
            val mobile: String,
            val wxAvatarUrl: String,
            val wxNickname: String
        )
    }
}
