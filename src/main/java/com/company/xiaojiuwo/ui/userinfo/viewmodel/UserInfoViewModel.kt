/*
 * Exposes three user-profile requests from Api.api as LiveData for a screen to observe: loading
 * the profile, loading the hobby list, and submitting an edit. It holds no state, so each call
 * goes back to Api.api for a fresh LiveData.
 */
package com.company.xiaojiuwo.ui.userinfo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseTwoEntity
import com.company.xiaojiuwo.ui.userinfo.entity.request.UserInfoEditBean
import com.company.xiaojiuwo.ui.userinfo.entity.response.HobbyListEntity
import com.company.xiaojiuwo.ui.userinfo.entity.response.UserInfoEntity

class UserInfoViewModel : ViewModel() {
    /**
     * UserIdBean is built with no arguments, so a caller cannot choose which user is fetched.
     */
    fun getUserInfo(): LiveData<UserInfoEntity> = Api.api.getUserInfo(UserIdBean())
    fun getHobbyList(): LiveData<HobbyListEntity> = Api.api.getHobbyList()
    fun userInfoEdit(dataBean: UserInfoEditBean): LiveData<BaseResponseTwoEntity> = Api.api.userInfoEdit(dataBean)
}
