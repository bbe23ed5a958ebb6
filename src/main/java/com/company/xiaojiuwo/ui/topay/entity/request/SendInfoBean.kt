/*
 * Holds user id, shop id and a distance string; callers must pass distance, while both ids
 * default.
 */
package com.company.xiaojiuwo.ui.topay.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class SendInfoBean (
    var userId: String =  UserInfoManager.userId,
    var shopId: String = ShopInfoManager.shopId,
    var distance: String
)
