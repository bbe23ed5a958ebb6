package com.company.xiaojiuwo.ui.promotesales.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 促销安心购列表
 * page starts at 1; pass it by name. The shop and user are read when the bean is built: the list
 * is the chosen shop's, with what this user already bought (yetCommLimit).
 */
data class PromoteSalesListBean(
    val page: Int,
    val pageSize: Int = 10,
    val stationId: String = ShopInfoManager.getShopId(),
    val userId: String = UserInfoManager.getUserId()
)
