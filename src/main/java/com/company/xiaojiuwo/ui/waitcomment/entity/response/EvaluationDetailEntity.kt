/*
 * Models one evaluation record under a code and a Data object, with every field set once at
 * construction as a read-only, non-null property, and grades and flags kept as strings.
 */
package com.company.xiaojiuwo.ui.waitcomment.entity.response

data class EvaluationDetailEntity(
    val code: String,
    val data: Data
) {
    /**
     * Only the outer class is a data class, so its generated equals and hashCode compare Data by
     * reference, not by the values of its fields.
     */
    class Data(
        val evaluateInfo: EvaluateInfo
    ) {
        class EvaluateInfo(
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
            val userPhoto: String
        )
    }
}
