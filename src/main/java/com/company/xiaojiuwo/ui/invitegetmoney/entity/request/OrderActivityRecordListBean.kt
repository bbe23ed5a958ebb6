/*
 * Request body whose userId defaults to UserInfoManager.getUserId() at construction.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class OrderActivityRecordListBean(
    var userId: String = UserInfoManager.getUserId()
)
