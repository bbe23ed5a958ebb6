/*
 * Serializes the request bean to a JSON string with a new Gson instance and hands it to Api.api.
 * The LiveData from that call is returned unchanged, and this class keeps no state of its own.
 */
package com.company.xiaojiuwo.ui.mycollect.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.mycollect.entity.request.MyCollectListBean
import com.company.xiaojiuwo.ui.mycollect.entity.response.MyCollectListEntity
import com.google.gson.Gson

class MyCollectViewModel : ViewModel() {

    fun collectCommodityCollectList(dataBean: MyCollectListBean): LiveData<MyCollectListEntity> = Api.api.collectCommodityCollectList(Gson().toJson(dataBean))
}
