/*
 * Exposes the two invite list requests as LiveData, each built from a new UserIdBean.
 */
package com.company.xiaojiuwo.ui.invite.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.invite.entity.response.MyInventEntity
import com.company.xiaojiuwo.ui.invite.entity.response.MyVipInventEntity
import com.google.gson.Gson

class InviteViewModel : ViewModel() {

    /**
     * Passes the bean as a Gson JSON string, whereas getVipInventList passes the UserIdBean object
     * itself.
     */
    fun myInventList(): LiveData<MyInventEntity> = Api.api.myInventList(Gson().toJson(UserIdBean()))

    fun getVipInventList(): LiveData<MyVipInventEntity> = Api.api.getVipInventList(UserIdBean())

}
