package com.company.xiaojiuwo.ui.home.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

/**
 * 获取列表数据
 */
data class HomeLifeBean(
    val shopId: String = ShopInfoManager.getShopId(),
    var activityId: String,
    var activityClassifyId: String = ""
)
