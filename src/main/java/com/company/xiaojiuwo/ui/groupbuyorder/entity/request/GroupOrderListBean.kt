/*
 * Paged order list request. userId defaults at construction, and pageNo and pageSize come from the
 * caller.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class GroupOrderListBean(
    var userId: String = UserInfoManager.userId,
    var orderType: String,
    var pageNo: Int,
    var pageSize: Int
)
