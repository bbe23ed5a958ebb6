/*
 * Request body whose user id defaults to the current user's id at construction.
 */
package com.company.xiaojiuwo.ui.common.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

class UserIdBean (
        var userId: String =UserInfoManager.getUserId()
)
