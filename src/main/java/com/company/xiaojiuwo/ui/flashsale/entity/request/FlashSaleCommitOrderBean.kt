/*
 * Request body for placing a flash sale order. The user, contact and referrer fields default to
 * values read from the signed-in user and the app when the object is built, while the item, price
 * and delivery fields must be passed in.
 */
package com.company.xiaojiuwo.ui.flashsale.entity.request

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * Every field is a var, so defaults can be overwritten later; only shopId and shopName accept
 * null.
 */
data class FlashSaleCommitOrderBean(
   var userId: String = UserInfoManager.userId,//客户Id
   var userName: String = UserInfoManager.nickname,// 姓名
   var userMobile: String = UserInfoManager.phone,// 电话
   var consigneeName: String = UserInfoManager.nickname,// 收货人
   var shopType: String = "3",
   var deliveryType: String,//收货方式
   var commodityId: String,//商品Id
   var activityId: String,//活动Id
   var unitPrice: String,// 闪购价
   var remake: String,// 备注
   var shopId: String?,//取货门店Id
   var shopName: String?,//取货门店名称
   var orderReferee: String = App.inviteCode, // 推荐人ID
)
