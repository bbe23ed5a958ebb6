package com.company.xiaojiuwo.ui.vip.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * userId: 用户id
 * vipType: 会员类别
 */
data class VipInfoBean(var userId: String = UserInfoManager.userId, var vipType: String)
