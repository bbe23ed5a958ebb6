/*
 * Turns a CutPriceBean into a JSON string with a new Gson instance and hands it to
 * Api.api.activityHelpActivityList, returning that call's nullable LiveData of CutPriceEntity
 * unchanged.
 */
package com.company.xiaojiuwo.ui.cutpriceorder.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.cutpriceorder.entity.request.CutPriceBean
import com.company.xiaojiuwo.ui.cutpriceorder.entity.response.CutPriceEntity
import com.google.gson.Gson

class CutPriceOrderViewModel : ViewModel() {

    fun activityHelpActivityList(dataBean: CutPriceBean): LiveData<CutPriceEntity>? {
        return Api.api.activityHelpActivityList(Gson().toJson(dataBean))
    }
}
