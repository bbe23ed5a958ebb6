/*
 * Serializes request beans to JSON with Gson and passes the string to Api.api, returning that
 * call's LiveData for the screen to observe; the ViewModel holds no state of its own.
 */
package com.company.xiaojiuwo.ui.newpersongift.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.newpersongift.entity.request.NewPerSonInfoBean
import com.company.xiaojiuwo.ui.newpersongift.entity.response.NewPersonEntity
import com.company.xiaojiuwo.ui.newpersongift.entity.response.QueryUserPayOrderCountEntity
import com.google.gson.Gson

class NewPersonGifViewModel : ViewModel() {
    //新人专享礼包
    fun giftInfo(dataBean: NewPerSonInfoBean): LiveData<NewPersonEntity>{
        return Api.api.giftInfo(Gson().toJson(dataBean))
    }
    //查询用户充值订单数
    fun queryUserPayOrderCount(): LiveData<QueryUserPayOrderCountEntity>{
        // UserIdBean is built with only its default arguments, so callers pass nothing here.
        return Api.api.queryUserPayOrderCount(Gson().toJson(UserIdBean()))
    }
}
