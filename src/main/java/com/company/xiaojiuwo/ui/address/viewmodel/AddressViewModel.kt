/*
 * Forwards four shipping-address requests (list, add, set default or delete, fetch details) to
 * Api.api and returns the LiveData each call yields. It keeps no state, so callers observe the
 * returned LiveData to get results.
 */
package com.company.xiaojiuwo.ui.address.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.address.entity.request.AddAddressBean
import com.company.xiaojiuwo.ui.address.entity.request.AddressInfoBean
import com.company.xiaojiuwo.ui.address.entity.request.AddressListBean
import com.company.xiaojiuwo.ui.address.entity.request.DefaultOrDeleteAddressBean
import com.company.xiaojiuwo.ui.address.entity.response.AddressListEntity
import com.company.xiaojiuwo.ui.address.entity.response.EditAddressEntity
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseTwoEntity

class AddressViewModel : ViewModel() {

    /**
     * 获取收货地址列表
     */
    fun addressList(dataBean: AddressListBean): LiveData<AddressListEntity> {
        return Api.api.addressList(dataBean)
    }

    /**
     * 添加收货地址
     */
    fun addAddress(dataBean: AddAddressBean): LiveData<BaseResponseTwoEntity> {
        return Api.api.addAddress(dataBean)
    }

    /**
     * 设置默认收货地址,删除收货地址
     */
    fun setDefaultOrDeleteAddress(dataBean: DefaultOrDeleteAddressBean): LiveData<BaseResponseTwoEntity> {
        // One request covers both setting the default and deleting. This method only forwards the
        // bean, so whatever chooses between the two actions travels inside
        // DefaultOrDeleteAddressBean.
        return Api.api.setDefaultOrDeleteAddress(dataBean)
    }

    /**
     * 获取收货地址详情
     */
    fun getAddressInfo(dataBean: AddressInfoBean): LiveData<EditAddressEntity> {
        return Api.api.getAddressInfo(dataBean)
    }
}
