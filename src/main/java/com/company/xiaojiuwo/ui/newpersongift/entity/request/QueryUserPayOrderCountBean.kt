package com.company.xiaojiuwo.ui.newpersongift.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 判断用户是否有支付的订单
 */
data class QueryUserPayOrderCountBean(var userId: String=UserInfoManager.getUserId())
