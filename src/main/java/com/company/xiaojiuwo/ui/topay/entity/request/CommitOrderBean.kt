package com.company.xiaojiuwo.ui.topay.entity.request

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * Defaults read UserInfoManager, ShopInfoManager and App when each instance is built, so later
 * profile or shop changes don't reach it. commitType and deliveryType default to empty and must be
 * set. coupon has no default and must always be passed, even if empty.
 */
data class CommitOrderBean(
    var userId:String=UserInfoManager.userId,//是 用户ID
    var userName:String=UserInfoManager.nickname,//是 用户名称
    var userMobile:String=UserInfoManager.phone,//是 代购用户电话
    var stationId:String=ShopInfoManager.shopId,//是 店铺ID(商品所属店铺)
    var stationName:String=ShopInfoManager.shopName,//否 店铺名称
    var shopType:String="3",//是 店铺类型（1：自营，2：平台代销，3：商家）
    var commitType:String="",//是 订单提交类型（1:购物车，2：立即购买）
    var deliveryType:String="",//是 收货方式(1:配送到家,2,自取)
    var consigneeName:String=UserInfoManager.nickname,//是 收货人
    var consigneeMobile:String=UserInfoManager.phone,//是 收货人联系方式
    var addressId:String="",//否 用户收货地址id(收货方式为配送到家时必填)
    var province:String="",//否 当前省
    var city:String="",//否 当前市
    var district:String="",//否 当前县\区
    var street:String="",//否 当前街道id
    var distance:String="",
    var remake:String="",//否 备注
    var coupon: ArrayList<CouponInfo>,    //否 优惠券集合
    var orderReferee:String= App.inviteCode//否 推荐人code
)
