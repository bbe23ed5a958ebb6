/*
 * Holds a code, a message and one Data of merchant details and status strings, all read-only and
 * non-null.
 */
package com.company.xiaojiuwo.ui.waitcomment.entity.response

data class IsEvaluateEntity(
        val code: String,
        val data: Data,
        val msg: String
) {
    class Data(
            val deliveryType: String,
            val isEvaluate: String,
            val logisticsGrade: String,
            val merchantGrade: String,
            val merchantId: String,
            val merchantName: String
    )
}
