/*
 * Carries edited profile fields for an update request; userId defaults to UserInfoManager's
 * current id when constructed.
 */
package com.company.xiaojiuwo.ui.userinfo.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class UserInfoEditBean(
    var userId: String = UserInfoManager.getUserId(),
    var birthday: String,
    var area: String,
    var gender: String,
    var mail: String,
    var hobby: List<String>,
    var info: String
)
