/*
 * Sends feedback by serialising the bean to JSON with Gson and passing it to Api.api.feedBack. The
 * LiveData that call returns carries the base response back to the caller.
 */
package com.company.xiaojiuwo.ui.feedback.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.feedback.entity.request.FeedbackBean
import com.google.gson.Gson

class FeedBackViewModel : ViewModel(){

    /**
     * 意见反馈
     */
    fun feedBack(dataBean: FeedbackBean): LiveData<BaseResponseEntity> =
        Api.api.feedBack(Gson().toJson(dataBean))
}
