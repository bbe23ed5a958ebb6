/*
 * Paged request for activities of one type; unlike its siblings, every field must be passed
 * explicitly.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.request

data class GroupBuyBean(
    val storeId: String,
    val activityType: String,
    val pageNo: Int,
    val pageSize: Int
)
