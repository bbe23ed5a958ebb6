/*
 * Models a response carrying a status code, a message and a list of activity entries, each with
 * per-platform links and images.
 */
package com.company.xiaojiuwo.ui.vip.entity.response

data class VipActivityEntity(
    val ret: Int,
    val errmsg: String,
    val data: List<Data>
) {

    data class Data(
        val androidUrl: String,
        val h5Url: String,
        val id: String,
        val image: String,
        val image2: String,
        val info: String,
        val iosUrl: String,
        val mpUrl: String,
        val name: String,
        val seq: Int
    )
}
