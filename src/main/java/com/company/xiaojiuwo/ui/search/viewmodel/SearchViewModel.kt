/*
 * Both methods serialize a newly built UserIdBean to JSON with Gson and pass it to Api.api,
 * returning that call's LiveData of HotAndrHistorySearchEntity for the caller to observe.
 */
package com.company.xiaojiuwo.ui.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.search.entity.response.HotAndrHistorySearchEntity
import com.google.gson.Gson

class SearchViewModel : ViewModel() {

    fun searchInfo(): LiveData<HotAndrHistorySearchEntity> {
        return Api.api.searchInfo(Gson().toJson(UserIdBean()))
    }

    fun clearHistory(): LiveData<HotAndrHistorySearchEntity> {
        return Api.api.clearHistory(Gson().toJson(UserIdBean()))
    }

}
