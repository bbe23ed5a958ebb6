package com.company.xiaojiuwo.ui.waitcomment.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * 待评数据
 */
class WaitCommentBean(
    var userId: String = UserInfoManager.userId,
    var pageSize: Int = 10,
    var pageNo: Int
)
