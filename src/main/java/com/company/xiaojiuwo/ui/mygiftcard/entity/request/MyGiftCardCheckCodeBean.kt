/*
 * Request body holding an id; userId defaults to UserInfoManager.userId when constructed.
 */
package com.company.xiaojiuwo.ui.mygiftcard.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

class MyGiftCardCheckCodeBean(
    var id: String,
    var userId: String = UserInfoManager.userId,
)
