package com.company.xiaojiuwo.ui.mycollect.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * Default ids are read when the bean is constructed; nowPage must be given.
 */
data class MyCollectListBean(
    var userId: String = UserInfoManager.getUserId(),
    var merchantId: String = ShopInfoManager.shopId,
    var nowPage: String,
)
