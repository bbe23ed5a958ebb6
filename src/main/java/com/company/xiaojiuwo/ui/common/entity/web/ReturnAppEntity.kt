package com.company.xiaojiuwo.ui.common.entity.web

/**
 * 返回App页面数据实体类
 */
data class ReturnAppEntity(
    val page: String,
    val id: String,
    val returnMoneyUserId: String,
    val title: String,
    val desc: String,
    val pic: String
)
