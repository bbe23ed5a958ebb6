package com.company.xiaojiuwo.ui.login.entity.response

/**
 * 用户信息
 */
data class UserEntity(
    val avatarUrl: String,
    val member: String,
    val mobile: String,
    val nickname: String,
    val session: String,
    val userId: String,
    val userCode: String
)
