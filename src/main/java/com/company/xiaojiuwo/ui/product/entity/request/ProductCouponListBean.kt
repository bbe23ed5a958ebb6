package com.company.xiaojiuwo.ui.product.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 获取优惠券列表
 */
class ProductCouponListBean(
    //用戶ID
    var userId: String = UserInfoManager.getUserId(),
    //商品ID
    var commodityId: String,
    var appid: String? = null,
    var pageNum: Int? = null,
    var usertoken: String? = null
)
