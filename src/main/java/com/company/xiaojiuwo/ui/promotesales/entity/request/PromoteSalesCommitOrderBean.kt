package com.company.xiaojiuwo.ui.promotesales.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 促销安心购提交订单
 * User fields default to values read when the bean is built; the rest are passed by name.
 */
data class PromoteSalesCommitOrderBean(
    var userId: String = UserInfoManager.getUserId(),//客户Id
    var userName: String = UserInfoManager.getNickname(),// 姓名
    var userMobile: String = UserInfoManager.getPhone(),// 电话
    var payType: String,//订单类型
    var commodityId: String,//商品Id
    var commodityNum: String,//商品数量
    var activityId: String,//活动Id
    var shopId: String,//取货门店Id
    var shopName: String,//取货门店名称
    var note: String// 备注
)
