/*
 * Request for an activity's commodity list; shopId defaults to the current shop when the bean is
 * built.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

data class FindPubsActivityCommListBean(
    val shopId: String = ShopInfoManager.getShopId(),
    val pubsActivityId: String
)
