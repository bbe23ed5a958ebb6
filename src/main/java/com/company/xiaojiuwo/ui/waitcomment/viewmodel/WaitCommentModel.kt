/*
 * Connects the comment screens to the Api for order reviews. Each method turns its argument into
 * the matching Api call and returns that call's LiveData unchanged, so the observer gets the
 * result; nothing is cached or combined here.
 */
package com.company.xiaojiuwo.ui.waitcomment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.waitcomment.entity.request.AddCommentBean
import com.company.xiaojiuwo.ui.waitcomment.entity.request.WaitCommentBean
import com.company.xiaojiuwo.ui.waitcomment.entity.response.EvaluationDetailEntity
import com.company.xiaojiuwo.ui.waitcomment.entity.response.HasCommentEntity
import com.company.xiaojiuwo.ui.waitcomment.entity.response.IsEvaluateEntity
import com.company.xiaojiuwo.ui.waitcomment.entity.response.WaitCommentEntity
import com.google.gson.Gson

class WaitCommentModel : ViewModel() {
    fun waitComment(dataBean: WaitCommentBean): LiveData<WaitCommentEntity> {
        // Gson turns the whole pending-comment request bean into one JSON string and sends it.
        return Api.api.waitComment(Gson().toJson(dataBean))
    }
    fun overEvaluateList(dataBean: WaitCommentBean): LiveData<HasCommentEntity> {
        // Unlike waitComment, this call passes the bean's userId, pageSize and pageNo as separate
        // arguments.
        return Api.api.overEvaluateList(dataBean.userId, dataBean.pageSize, dataBean.pageNo)
    }

    fun isEvaluate(orderId: String): LiveData<IsEvaluateEntity> {
        return Api.api.isEvaluate(orderId)
    }

    fun addCommentInfo(commitData: AddCommentBean): LiveData<BaseResponseEntity> {
        // Each AddCommentBean field goes out as its own argument in this fixed order, so the order
        // must stay in step with the Api signature.
        return Api.api.addCommentInfo(commitData.commodityId, commitData.commodityName, commitData.commodityPhoto, commitData.merchantId, commitData.merchantName, commitData.orderId, commitData.evaluationContent, commitData.Photos, commitData.deliveryType, commitData.communityGrade, commitData.merchantGrade, commitData.logisticsGrade, commitData.isEvaluate, commitData.userId, commitData.userPhone, commitData.userPhoto, commitData.userName)
    }

    fun evaluationDetail(id: String): LiveData<EvaluationDetailEntity> {
        return Api.api.evaluationDetail(id)
    }
}
