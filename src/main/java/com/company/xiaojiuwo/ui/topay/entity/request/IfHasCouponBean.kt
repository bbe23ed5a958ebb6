/*
 * Bundles page and page_size with store and user ids and a Tran.
 */
package com.company.xiaojiuwo.ui.topay.entity.request

data class IfHasCouponBean(
    val page: Int,
    val page_size: Int,
    val store_id: String,
    val tran: Tran,
    val userId: String
)
