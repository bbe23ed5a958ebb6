/*
 * Exposes five gift-card requests to the UI. Each method turns its request bean into a JSON string
 * with Gson and passes that string to the matching call on Api.api. It returns the resulting
 * LiveData unchanged. The view model holds no state, so the methods can be called in any order,
 * and each call creates its own Gson instance.
 */
package com.company.xiaojiuwo.ui.mygiftcard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.mygiftcard.entity.request.MyGiftCardBlessingBean
import com.company.xiaojiuwo.ui.mygiftcard.entity.request.MyGiftCardCheckCodeBean
import com.company.xiaojiuwo.ui.mygiftcard.entity.request.MyGiftCardCodeBean
import com.company.xiaojiuwo.ui.mygiftcard.entity.request.MyGiftCardDetailBean
import com.company.xiaojiuwo.ui.mygiftcard.entity.request.MyGiftCardListBean
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftCodeDetailEntity
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftDetailNewEntity
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftEntity
import com.google.gson.Gson

class MyGiftCardViewModel : ViewModel() {
    /**
     * 我的礼喜次卡
     */
    fun myGiftCardList(dataBean: MyGiftCardListBean): LiveData<MyGiftEntity> {
        // The bean becomes the request JSON here, so the field names that Gson writes for
        // MyGiftCardListBean are the keys the request carries. The other four methods follow the
        // same pattern with their own beans.
        return Api.api.myGiftCardList(Gson().toJson(dataBean))
    }

    /**
     * 查询礼喜次卡详情
     */
    fun giftCardDetail(dataBean: MyGiftCardDetailBean): LiveData<MyGiftDetailNewEntity> {
        return Api.api.giftCardDetail(Gson().toJson(dataBean))
    }

    /**
     * 判断是否生成过验证码
     */
    fun isCreateCode(dataBean: MyGiftCardCheckCodeBean): LiveData<BaseResponseEntity> {
        return Api.api.isCreateCode(Gson().toJson(dataBean))
    }

    /**
     * 赠送祝福
     */
    fun createBlessing(dataBean: MyGiftCardBlessingBean): LiveData<BaseResponseEntity> {
        return Api.api.createBlessing(Gson().toJson(dataBean))
    }

    /**
     * 查询可用门店列表
     */
    fun shopGiftCardList(dataBean: MyGiftCardCodeBean): LiveData<MyGiftCodeDetailEntity> {
        return Api.api.shopGiftCardList(Gson().toJson(dataBean))
    }
}
