package com.company.xiaojiuwo.ui.home.entity.request

/**
 *砍价后台列表请求参数对象
 */
data class CutPriceListBean(
    var page: Int,
    var page_size: Int
)
