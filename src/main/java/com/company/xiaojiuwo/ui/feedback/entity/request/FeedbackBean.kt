/*
 * Request body for feedback; name and phone are filled from UserInfoManager when the bean is
 * built, and type defaults to "3".
 */
package com.company.xiaojiuwo.ui.feedback.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

class FeedbackBean(
    var userName : String = UserInfoManager.getNickname(),
    var mobile: String = UserInfoManager.getPhone(),
    var content: String,
    var type: String = "3"
)
