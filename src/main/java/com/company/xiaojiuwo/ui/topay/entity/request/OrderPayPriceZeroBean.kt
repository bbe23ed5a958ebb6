package com.company.xiaojiuwo.ui.topay.entity.request

/**
 * 金额为0马上付款
 */
class OrderPayPriceZeroBean(
    var orderId: String
)
