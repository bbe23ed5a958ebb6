/*
 * Wraps a response's status code, message and Data payload.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class FindPubsActivityListEntity(
    val code: String,
    val data: Data,
    val msg: String
)
