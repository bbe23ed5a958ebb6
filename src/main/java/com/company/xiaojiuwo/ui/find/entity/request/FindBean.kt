package com.company.xiaojiuwo.ui.find.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

/**
 * @Description: 发现请求参数
 */
data class FindBean(var shopId: String = ShopInfoManager.shopId)
