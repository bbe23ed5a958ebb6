package com.company.xiaojiuwo.ui.cutprice.entity.response

/**
 * The cut-price order shared by CutDetailEntity and CutOrderDetailEntity. Prices, state, column1
 * and commNum are Strings and are parsed by the screen; the three times are epoch milliseconds.
 */
data class CommModel(
    val orderId: String,//* 砍价订单id
    val activityId: String,//* 活动Id
    val skuId: String,//* 商品Id
    val state: String,//* 订单状态: 1 砍价中, 2 待支付, 3 已支付, 4 已完成
    val column1: String,//* 1 可砍, 2 砍价结束, 其他 支付超时
    val column2: String,//* 活动信息
    val imageUrl: String,//* 商品图
    val wxAvatarUrl: String,//* 发起人头像
    val userName: String,//* 发起人名称
    val userMobile: String,//* 发起人电话
    val helpTimes: String,//* 帮助人数
    val unitPrice: String,//* 原价
    val realTimePrice: String,//* 现价
    val floorPrice: String,//* 底价
    val powerFrequency: String,//* 能量值领取次数(显示为库存)
    val commNum: String,//* 剩余件数
    val createTime: Long,//* 发起时间
    val expirationTime: Long,//* 活动结束时间
    val expiration_time: String,//* 活动结束时间(文本)
    val changeTime: Long,//* 进入待支付的时间, 30分钟内支付
    val detailsPhoto1: String,
    val detailsPhoto2: String,
    val detailsPhoto3: String,
    val detailsPhoto4: String,
    val detailsPhoto5: String,
    val activityHelpRecordList: ArrayList<ActivityHelpRecord>? //* 帮砍记录
)
