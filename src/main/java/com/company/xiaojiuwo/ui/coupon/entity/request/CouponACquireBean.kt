/*
 * Activity id is required; shop and user ids are read from the managers at construction unless
 * passed.
 */
package com.company.xiaojiuwo.ui.coupon.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

data class CouponACquireBean(
    var activity_id: String,
    var store_id: String = ShopInfoManager.getShopId(),
    var userId: String = UserInfoManager.getUserId()
)
