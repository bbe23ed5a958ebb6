package com.company.xiaojiuwo.ui.address.entity.request

/**
 * -------------------------------------------------------------------------------------
 * @说明：单个地址详情bean
 * -------------------------------------------------------------------------------------
 */
data class AddressInfoBean(var addressId: String)
