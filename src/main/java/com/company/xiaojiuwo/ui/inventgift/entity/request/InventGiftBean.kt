/*
 * Request body whose userId defaults to UserInfoManager.userId at construction and whose type
 * defaults to "1".
 */
package com.company.xiaojiuwo.ui.inventgift.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

class InventGiftBean (
    var userId: String = UserInfoManager.userId,
    var type: String = "1"
    )
