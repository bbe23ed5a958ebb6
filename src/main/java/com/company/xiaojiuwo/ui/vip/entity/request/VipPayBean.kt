package com.company.xiaojiuwo.ui.vip.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * userId: 用户id
 * vipId: 套餐id
 * storeId:门店ID
 */
data class VipPayBean(
    var userId: String = UserInfoManager.userId,
    var vipId: String,
    var storeId: String,
    var refereeId: String
)
