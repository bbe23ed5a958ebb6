package com.company.xiaojiuwo.ui.home.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

/**
 * 首页获取数据的请求信息
 */
data class HomeJpBean(
    var shopId: String = ShopInfoManager.getShopId(),
    var activityCategoryId: String,
    var pageSize: Int = 7
)
