/*
 * Holds the VIP invite response: a ret code, plus data with a total count and a list of users,
 * each carrying storeId.
 */
package com.company.xiaojiuwo.ui.invite.entity.response

data class MyVipInventEntity(
    val `data`: Data,
    val ret: Int
) {
    class Data(
        val total: Int,
        val list: List<User>
    ) {
        class User(
            val date: String,
            val mobile: String,
            val nickname: String,
            val avatar: String,
            val storeId: String
        )
    }
}
