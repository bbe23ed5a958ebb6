/*
 * Exposes the login screen's network calls. Each method passes its request bean to Api.api and
 * returns that call's LiveData unchanged. The view model keeps no state of its own, so the calls
 * need no set order.
 */
package com.company.xiaojiuwo.ui.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseTwoEntity
import com.company.xiaojiuwo.ui.login.entity.request.BindPhoneBean
import com.company.xiaojiuwo.ui.login.entity.request.GetCodeBean
import com.company.xiaojiuwo.ui.login.entity.request.LoginBean
import com.company.xiaojiuwo.ui.login.entity.request.LoginWxBean
import com.company.xiaojiuwo.ui.login.entity.request.RegisterCodeBean
import com.company.xiaojiuwo.ui.login.entity.response.LoginEntity

class LoginViewModel : ViewModel() {

    /**
     * The two code requests, smsCode and registerSmsCode, answer with BaseResponseTwoEntity, while
     * logIn, logInWx and bind answer with LoginEntity.
     */
    fun smsCode(loginBean: GetCodeBean): LiveData<BaseResponseTwoEntity> {
        return Api.api.smsCode(loginBean)
    }

    fun logIn(loginBean: LoginBean): LiveData<LoginEntity> {
        return Api.api.logIn(loginBean)
    }

    fun logInWx(loginWxBean: LoginWxBean): LiveData<LoginEntity> {
        return Api.api.logInWx(loginWxBean)
    }

    fun registerSmsCode(registerCodeBean: RegisterCodeBean): LiveData<BaseResponseTwoEntity> {
        return Api.api.registerSmsCode(registerCodeBean)
    }
    /**
     * Returns the same LoginEntity type as the login calls, so callers can read its result the
     * same way.
     */
    fun bind(bindPhoneBean: BindPhoneBean): LiveData<LoginEntity> {
        return Api.api.bind(bindPhoneBean)
    }
}
