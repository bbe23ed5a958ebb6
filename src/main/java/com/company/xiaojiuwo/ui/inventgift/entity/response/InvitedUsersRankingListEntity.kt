/*
 * A response wrapper holding code, msg and Data. Its Users list is what InventGiftListAdapter
 * shows as ranking rows.
 */
package com.company.xiaojiuwo.ui.inventgift.entity.response

data class InvitedUsersRankingListEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data (
        val list: List<Users>
    ){
        class Users(
            val countNum: Int,
            val model: String,
            val num: Int,
            val wxName: String
        )
    }
}
