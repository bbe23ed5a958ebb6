/*
 * Response envelope: string code and message around one Data payload.
 */
package com.company.xiaojiuwo.ui.discountscard.entity.response

data class ActivityInfoQueryCommListEntity(
    val code: String,
    val `data`: Data,
    val msg: String
)
