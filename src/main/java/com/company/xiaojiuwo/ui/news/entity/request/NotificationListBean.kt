/*
 * Request parameters for one page of notifications; userId is read from UserInfoManager at
 * construction.
 */
package com.company.xiaojiuwo.ui.news.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class NotificationListBean(
    var channel : String = "android",
    var userId : String = UserInfoManager.userId,
    var state : String,
    var pageNo : String,
    var pageSize : String = "10"
)
