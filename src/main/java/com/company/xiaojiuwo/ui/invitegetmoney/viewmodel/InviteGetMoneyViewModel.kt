/*
 * Exposes invite-reward queries to the UI. Three methods turn a request object into a JSON string
 * with a new Gson and pass it to Api.api, while the return-money state query sends nothing. Each
 * method hands back Api.api's LiveData directly, and the view model keeps no state of its own.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.invitegetmoney.entity.request.FinishListBean
import com.company.xiaojiuwo.ui.invitegetmoney.entity.request.OrderActivityRecordListBean
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.FinishListEntity
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.InventGetMoneyListEntity
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.InviteReturnMoneyStateEntity
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.UserActivityStateEntity
import com.google.gson.Gson

class InviteGetMoneyViewModel:ViewModel() {

    fun getOrderActivityRecordList(dataBean:OrderActivityRecordListBean): LiveData<InventGetMoneyListEntity> = Api.api.getOrderActivityRecordList(Gson().toJson(dataBean))

    /**
     * Sends a UserIdBean built with no arguments, so the caller supplies no user and the body
     * holds that class's default values.
     */
    fun getUserActivityState(): LiveData<UserActivityStateEntity> = Api.api.queryUserActivityState(Gson().toJson(UserIdBean()))

    fun getFinishList(dataBean: FinishListBean): LiveData<FinishListEntity> = Api.api.queryFinishOrderMobile(Gson().toJson(dataBean))

    fun getInviteReturnMoneyState(): LiveData<InviteReturnMoneyStateEntity> = Api.api.queryInviteReturnMoney()
}
