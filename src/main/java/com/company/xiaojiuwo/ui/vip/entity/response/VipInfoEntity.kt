/*
 * Models a response whose payload describes one membership and the user it belongs to.
 */
package com.company.xiaojiuwo.ui.vip.entity.response

data class VipInfoEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String,
    val data: Data
) {

    /**
     * Unlike the read-only fields, vipState is a var, so it can change after construction.
     */
    class Data(
        val vipTimeLimit: Int,
        val vipId: String,
        val vipImage: String,
        val userImage: String,
        val vipName: String,
        val vipPrice: Double,
        val userNickname: String,
        var vipState: String,
        val vipEndDate: String
    )
}
