package com.company.xiaojiuwo.ui.product.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 收藏商品
 */
data class ProductCollectBean(
        //用户ID
        var userId: String = UserInfoManager.getUserId(),
        //商品
        var commodity: String,
        //收藏类型
        var collectType: String
)
