/*
 * Exposes the wine-house network requests to the UI. Each method with a request bean turns it into
 * a JSON string with a new Gson instance and passes that string to the matching call on Api.api.
 * The method returns the LiveData that call gives back. The view model keeps no state of its own.
 */
package com.company.xiaojiuwo.ui.winehouse.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.product.entity.response.ProductListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.request.FindPubsActivityCommListBean
import com.company.xiaojiuwo.ui.winehouse.entity.request.PubsBean
import com.company.xiaojiuwo.ui.winehouse.entity.request.PubsRecommendBean
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsActivityCommListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsActivityListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsNameListEntity
import com.google.gson.Gson

class WineHouseViewModel:ViewModel() {

    /**
     * This is the only request that sends no bean; its LiveData comes straight from Api.api.
     */
    fun findPubsNameList():LiveData<FindPubsNameListEntity>{
        return Api.api.findPubsNameList()
    }

    fun findPubsActivityList(dataBean: PubsBean):LiveData<FindPubsActivityListEntity>{
        return Api.api.findPubsActivityList(Gson().toJson(dataBean))
    }

    fun findPubsActivityCommList(dataBean:FindPubsActivityCommListBean): LiveData<FindPubsActivityCommListEntity> {
        return Api.api.findPubsActivityCommList(Gson().toJson(dataBean))
    }

    fun findPubsRecommendCommList(dataBean:PubsRecommendBean): LiveData<ProductListEntity> {
        return Api.api.findPubsRecommendCommList(Gson().toJson(dataBean))
    }


}
