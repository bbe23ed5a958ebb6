package com.company.xiaojiuwo.ui.promotesales.entity.request

/**
 * 促销安心购列表
 * page starts at 1; pass it by name.
 */
data class PromoteSalesListBean(
    val page: Int,
    val pageSize: Int = 10
)
