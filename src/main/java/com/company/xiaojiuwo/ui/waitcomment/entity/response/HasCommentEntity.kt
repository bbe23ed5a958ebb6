/*
 * Models a page of evaluation records: a code plus a Data holding paging numbers and a list of
 * Evaluate entries, which carry the same fields as EvaluationDetailEntity's EvaluateInfo plus
 * three reply fields.
 */
package com.company.xiaojiuwo.ui.waitcomment.entity.response

data class HasCommentEntity(
        val code: String,
        val data: Data
) {
    /**
     * Data and Evaluate are plain classes, so the outer data class's equals compares them by
     * reference, and copy hands the same Data instance to the new object.
     */
    class Data(
            val count: Int,
            val countNum: Int,
            val evaluateList: List<Evaluate>,
            val pageNo: Int,
            val pageSize: Int
    ) {
        class Evaluate(
                val commodityId: String,
                val commodityPhoto: String,
                val communityGrade: String,
                val communityName: String,
                val createTime: String,
                val deliveryType: String,
                val evaluatePhoto1: String,
                val evaluationContent: String,
                val id: String,
                val isNewRecord: Boolean,
                val isReply: String,
                val isValid: String,
                val merchantGrade: String,
                val merchantId: String,
                val merchantName: String,
                val orderId: String,
                val reserved5: String,
                val size: Int,
                val str: Int,
                val synthesizeGrade: String,
                val userId: String,
                val userPhone: String,
                val userPhoto: String,
                val replyContent: String,
                val replyUserName: String,
                val replyDate: String
        )
    }
}
