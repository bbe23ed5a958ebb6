/*
 * Request body for paying a group order. userId defaults to the current user, read at
 * construction.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class GroupBuyOrderPayBean(
    val userId: String = UserInfoManager.userId,
    val orderId: String
)
