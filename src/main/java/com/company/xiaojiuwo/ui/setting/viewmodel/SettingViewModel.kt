/*
 * Exposes two settings-screen network calls as LiveData by handing them to Api.api: binding a push
 * device with the caller's bean, and logging out with a freshly built UserIdBean.
 */
package com.company.xiaojiuwo.ui.setting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseTwoEntity
import com.company.xiaojiuwo.ui.setting.entity.request.PushDeviceBindBean

class SettingViewModel : ViewModel() {
    fun pushDeviceBind(dataBean: PushDeviceBindBean): LiveData<BaseResponseTwoEntity> {
        return Api.api.pushDeviceBind(dataBean)
    }

    fun userLogout(): LiveData<BaseResponseTwoEntity> {
        return Api.api.userLogout(UserIdBean())
    }
}
