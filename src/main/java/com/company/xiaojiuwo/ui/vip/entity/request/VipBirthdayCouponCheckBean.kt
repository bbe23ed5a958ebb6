/*
 * Request data pairing a vipType with a userId, which defaults to UserInfoManager.userId.
 */
package com.company.xiaojiuwo.ui.vip.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class VipBirthdayCouponCheckBean(
    var userId: String = UserInfoManager.userId,
    var vipType: String
)
