package com.company.xiaojiuwo.ui.cutprice.entity.response

/**
 * One friend's help on a cut-price order. helpPrice is a String, shown as is.
 */
data class ActivityHelpRecord(
    val wxAvatarUrl: String,//* 帮砍人头像
    val userName: String,//* 帮砍人名称
    val create_time: String,//* 帮砍时间
    val helpPrice: String //* 帮砍金额
)
