/*
 * Turns each request bean into a JSON string with Gson and hands it to the matching Api call,
 * returning that call's LiveData unchanged, so observers see whatever the Api layer posts.
 */
package com.company.xiaojiuwo.ui.find.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.find.entity.request.FindBean
import com.company.xiaojiuwo.ui.find.entity.response.FindListEntity
import com.company.xiaojiuwo.ui.home.entity.request.HomeLifeBean
import com.company.xiaojiuwo.ui.home.entity.response.HomeJpEntity
import com.google.gson.Gson

class FindViewModel : ViewModel() {
    /**
     * 活动列表tab
     */
    fun activityListTab(dataBean: FindBean): LiveData<FindListEntity> {
        return Api.api.activityListTab(Gson().toJson(dataBean))
    }

    /**
     * 商品列表
     */
    fun commodityList(dataBean: HomeLifeBean): LiveData<HomeJpEntity> {
        // Same pattern as activityListTab, only with a HomeLifeBean body.
        return Api.api.commodityList(Gson().toJson(dataBean))
    }
}
