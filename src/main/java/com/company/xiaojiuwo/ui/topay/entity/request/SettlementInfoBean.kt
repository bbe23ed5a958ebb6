/*
 * Holds user and shop ids, a type and fromType; only type must be passed.
 */
package com.company.xiaojiuwo.ui.topay.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

class SettlementInfoBean (
    var userId: String =  UserInfoManager.userId,
    var shopId: String = ShopInfoManager.shopId,
    var type: String,
    var fromType: String = "2",
    )
