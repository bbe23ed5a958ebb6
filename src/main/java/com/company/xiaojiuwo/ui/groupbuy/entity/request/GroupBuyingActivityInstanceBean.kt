/*
 * Request body that carries only the activity id for an instance lookup.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.request

data class GroupBuyingActivityInstanceBean(val activityId: String)
