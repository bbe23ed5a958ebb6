package com.company.xiaojiuwo.ui.pointsmall.entity.request

/**
 * 积分商城列表
 */
@Deprecated(message = "原生积分商城模块废弃，已使用H5实现代替")
class PointMallBean(
    var commodityType: String,    //商品列表可传1
    var pageNo: Int = 0,
    var pageSize:Int
)
