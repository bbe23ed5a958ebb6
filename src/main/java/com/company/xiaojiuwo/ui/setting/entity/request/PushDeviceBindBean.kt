package com.company.xiaojiuwo.ui.setting.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * Push设备绑定
 * userId is read from UserInfoManager at construction; deviceId is passed by name.
 */
class PushDeviceBindBean(
        var userId: String = UserInfoManager.getUserId(),
        var deviceId: String
)
