package com.company.xiaojiuwo.ui.address.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
* -------------------------------------------------------------------------------------
* @说明：默认地址或者删除地址
* -------------------------------------------------------------------------------------
*/
data class DefaultOrDeleteAddressBean(
    var userId: String = UserInfoManager.getUserId(),
    var addressId: String,
    var defaultType: Int = 1
)
