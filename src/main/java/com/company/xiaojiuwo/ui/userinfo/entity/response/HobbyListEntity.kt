/*
 * Response holding hobby strings in data, alongside ret, errcode and nullable errmsg.
 */
package com.company.xiaojiuwo.ui.userinfo.entity.response

data class HobbyListEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String?,
    val data: List<String>
)
