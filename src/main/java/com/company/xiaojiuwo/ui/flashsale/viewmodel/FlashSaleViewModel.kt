/*
 * Exposes the flash-sale network calls to the UI as LiveData and holds no state of its own. The
 * hot-list, list and detail queries each pass their request bean straight to Api.api and return
 * its LiveData unchanged. Placing an order works differently: the bean is first serialized to a
 * JSON string with Gson and then sent through commitOrder, whose result type comes from the topay
 * package.
 */
package com.company.xiaojiuwo.ui.flashsale.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityDetailBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityHotListBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityListBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleCommitOrderBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityDetailEntity
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityHotListEntity
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityListEntity
import com.company.xiaojiuwo.ui.topay.entity.response.CommitOrderEntity
import com.google.gson.Gson

class FlashSaleViewModel : ViewModel() {

    //查询活动热卖列表
    fun flashSaleActivityHotList(dataBean: FlashSaleActivityHotListBean): LiveData<FlashSaleActivityHotListEntity> {
        return Api.api.flashSaleActivityHotList(dataBean)
    }

    //查询活动列表
    fun flashSaleActivityList(dataBean: FlashSaleActivityListBean): LiveData<FlashSaleActivityListEntity> {
        return Api.api.flashSaleActivityList(dataBean)
    }

    //查询活动详情
    fun flashSaleActivityDetail(dataBean: FlashSaleActivityDetailBean): LiveData<FlashSaleActivityDetailEntity> {
        return Api.api.flashSaleActivityDetail(dataBean)
    }

    //活动下单
    fun flashSaleCommitOrder(dataBean: FlashSaleCommitOrderBean): LiveData<CommitOrderEntity> {
        // commitOrder takes a JSON string rather than a bean, so the request object is serialized
        // here before the call.
        var toJson = Gson().toJson(dataBean)
        return Api.api.commitOrder(toJson)
    }
}
