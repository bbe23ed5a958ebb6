package com.company.xiaojiuwo.ui.product.entity.request

/**
 *@description:
 *              获得商品评价数据
 */
data class EvaluateListBean(var commodityId: String, var pageNo:Int = 1, var pageSize: Int = 10)
