/*
 * Only couponType is required; ids come from the managers and paging defaults to page 0, size 10.
 */
package com.company.xiaojiuwo.ui.coupon.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

data class MyCouponBean(
    var userId: String = UserInfoManager.getUserId(),
    var store_id: String = ShopInfoManager.getShopId(),
    var couponType: Int,
    var pageNo: Int = 0,
    var pageSize: Int = 10
)
