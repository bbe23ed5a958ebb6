/*
 * Request body pairing a user id and a store id. When either is omitted, it is read at
 * construction from the user manager or the shop manager.
 */
package com.company.xiaojiuwo.ui.common.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class UserIdStoreIdBean (
        var userId: String = UserInfoManager.getUserId(),
        var storeId :String= ShopInfoManager.getShopId()
)
