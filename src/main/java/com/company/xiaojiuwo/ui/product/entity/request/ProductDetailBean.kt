package com.company.xiaojiuwo.ui.product.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 商品详情请求
 */
class ProductDetailBean(
        //商品ID
        var commodityId: String,
        //店铺Id
        var shopId: String = ShopInfoManager.getShopId(),
        //用戶ID，为空时使用默认值
        var userId: String = UserInfoManager.getUserId().let { if (it.isNullOrEmpty()) "123" else it }
)
