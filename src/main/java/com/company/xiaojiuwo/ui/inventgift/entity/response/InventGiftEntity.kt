/*
 * A response wrapper holding code, msg and a Data payload for the invite activity. Every Data
 * field is a String except avtivityContent and userList, which are lists of strings.
 */
package com.company.xiaojiuwo.ui.inventgift.entity.response

data class InventGiftEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data (
        val activityType: String,
        val activtyName: String,
        val avtivityContent: List<String>,
        val couponNum: String,
        val endTime: String,
        val explain: String,
        val ranking: String,
        val stageNum: String,
        val startTime: String,
        val userHaveCoupon: String,
        val userList: List<String>,
        val userNum: String,
        val userNumNext: String
    )
}
