package com.company.xiaojiuwo.ui.mine.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 用户关注店铺的 请求参数
 */
class FindUserShopBean(var userId: String = UserInfoManager.getUserId(),
                       var shopId: String = ShopInfoManager.getShopId()
)
