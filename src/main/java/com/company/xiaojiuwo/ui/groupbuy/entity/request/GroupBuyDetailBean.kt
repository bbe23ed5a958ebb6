/*
 * Request body pairing a store with an activity; neither has a default, and activityId can be
 * reassigned later.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.request

data class GroupBuyDetailBean(
    val storeId: String,
    var activityId: String
)
