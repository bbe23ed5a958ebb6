/*
 * A ViewModel that forwards bargain-price requests to the shared Api.api service and returns the
 * LiveData that service gives back, holding no state of its own. activityHelpCommList passes its
 * request object straight through. The other five methods first turn their request bean into a
 * JSON string and send that text instead.
 */
package com.company.xiaojiuwo.ui.cutprice.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutActiveBean
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutDetailBean
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutForFriendBean
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutJustAttentionBean
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutOrderDetailBean
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutPayNowBean
import com.company.xiaojiuwo.ui.cutprice.entity.response.CutActiveEntity
import com.company.xiaojiuwo.ui.cutprice.entity.response.CutDetailEntity
import com.company.xiaojiuwo.ui.cutprice.entity.response.CutJustAttentionEntity
import com.company.xiaojiuwo.ui.cutprice.entity.response.CutOrderDetailEntity
import com.google.gson.Gson

class CutPriceViewModel : ViewModel() {
    fun activityHelpCommList(
        dataBean: CutActiveBean
    ): LiveData<CutActiveEntity> {
        // Unlike every other method here, the bean goes to the Api as an object rather than as
        // JSON text.
        return Api.api.activityHelpCommList(dataBean)
    }

    fun cutDetailInfo(
        dataBean: CutDetailBean
    ): LiveData<CutDetailEntity> {
        // A new Gson is built on each call, and its default output names each JSON key after the
        // bean's Kotlin property name.
        return Api.api.cutDetailInfo(Gson().toJson(dataBean))
    }

    fun justAttention(
        dataBean: CutJustAttentionBean
    ): LiveData<CutJustAttentionEntity> {
        return Api.api.justAttention(
            Gson().toJson(dataBean)
        )
    }
    fun cutOrderDetail(
        dataBean: CutOrderDetailBean
    ): LiveData<CutOrderDetailEntity> {
        return Api.api.cutOrderDetail(
            Gson().toJson(dataBean)
        )
    }
    fun cutPayNow(
        dataBean: CutPayNowBean
    ): LiveData<BaseResponseEntity> {
        return Api.api.cutPayNow(Gson().toJson(dataBean))
    }
    fun cutPriceForFriend(
        dataBean: CutForFriendBean
    ): LiveData<BaseResponseEntity> {
        return Api.api.cutPriceForFriend(Gson().toJson(dataBean))
    }

}
