/*
 * Every field has a default, so a no-argument call reads user and shop ids at construction.
 */
package com.company.xiaojiuwo.ui.coupon.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

data class CouponListBean(
    var userId: String = UserInfoManager.getUserId(),
    var store_id: String = ShopInfoManager.getShopId(),
    var goods_category: Int = 0
)
