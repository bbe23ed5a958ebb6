package com.company.xiaojiuwo.ui.address.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * -------------------------------------------------------------------------------------
 * @说明：添加地址
 * -------------------------------------------------------------------------------------
 */
data class AddAddressBean(
    var userId: String = UserInfoManager.getUserId(),
    var name: String,
    var gender: Int = 1,
    var phoneNum: String,
    var province: String,
    var city: String,
    var district: String,
    var detailAddress: String,
    var addressClassify: Int,
    var addressId: String = ""
)
