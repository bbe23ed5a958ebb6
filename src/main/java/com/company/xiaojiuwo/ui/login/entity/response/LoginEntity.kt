package com.company.xiaojiuwo.ui.login.entity.response

/**
 * 登录结果
 */
data class LoginEntity(
    val ret: Int,
    val errcode: Int,
    val errmsg: String?,
    val data: UserEntity
)
