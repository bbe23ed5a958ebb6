/*
 * Models a paged product-evaluation response: a code string plus Data, which carries two counts,
 * the page number and size, and a list of Evaluate records. Each record holds grades, text,
 * photos, order and user details, and reply fields.
 */
package com.company.xiaojiuwo.ui.product.entity.response

data class ProductEvaluationEntity(
    val code: String,
    val data: Data
) {
    /**
     * Data and Evaluate are plain classes, not data classes, so the outer entity's generated
     * equals compares them by reference.
     */
    class Data(
        val count: Int,
        val countNum: Int,
        val evaluateList: List<Evaluate>,
        val pageNo: Int,
        val pageSize: Int
    ) {
        /**
         * Grades and times are held as strings, so arithmetic or ordering on them needs conversion
         * first.
         */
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
            val logisticsGrade: String,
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
            val replyUserName: String,
            val replyContent: String,
            val replyDate: String
        )
    }
}
