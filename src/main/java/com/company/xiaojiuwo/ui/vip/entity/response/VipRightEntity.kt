/*
 * Models a response carrying a mutable list of right entries.
 */
package com.company.xiaojiuwo.ui.vip.entity.response

import java.io.Serializable

data class VipRightEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String,
    val data: ArrayList<Data>
) {

    /**
     * Entries are Serializable and keep a mutable isSelected flag next to their read-only fields.
     */
    class Data(
        val image: String,
        val name: String,
        val id: String,
        val image2: String,
        val seq: Int,
        val info: String,
        val image3: String,
        var isSelected: Boolean
    ): Serializable
}
