/*
 * Wraps a response's status code, message and CommData payload.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class FindPubsRecommendCommListEntity(
    val code: String,
    val data: CommData,
    val msg: String
)
