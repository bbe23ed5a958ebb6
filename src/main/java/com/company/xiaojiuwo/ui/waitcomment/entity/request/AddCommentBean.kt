package com.company.xiaojiuwo.ui.waitcomment.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 添加评论
 * * @property commodityId 商品id
 * * @property commodityName 商品名称
 * * @property commodityPhoto 商品照片
 *
 * * @property merchantId 商家id
 * * @property merchantName 商家名称
 * *
 * * @property orderId 订单编号
 * *
 * * @property evaluationContent 评论内容
 * * @property Photos 评论图片
 * * @property  deliveryType 配送类型
 * *
 * * @property communityGrade 社区评分
 * * @property merchantGrade 商家评分
 * * @property logisticsGrade 物流评分
 * *
 * * @property  isEvaluate 是否评价
 */
class AddCommentBean(
    var commodityId: String = "",
    var commodityName: String = "",
    var commodityPhoto: String = "",
    var merchantId: String = "",
    var merchantName: String = "",
    var orderId: String = "",
    var evaluationContent: String = "",
    var Photos: String = "",
    var deliveryType: String = "",
    var communityGrade: String = "0",
    var merchantGrade: String = "0",
    var logisticsGrade: String = "0",
    var isEvaluate: String = "",
var userId: String = UserInfoManager.userId,
var userPhone: String = UserInfoManager.phone,
var userPhoto: String = UserInfoManager.userAvatarUrl,
var userName: String = UserInfoManager.nickname

)
