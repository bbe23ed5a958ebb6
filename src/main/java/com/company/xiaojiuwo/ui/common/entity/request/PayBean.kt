/*
 * Payment request for an order. The userId defaults to the current user, and activityId defaults
 * to empty.
 */
package com.company.xiaojiuwo.ui.common.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

class PayBean (
        var userId:String = UserInfoManager.getUserId(),
        var orderId: String,
        var activityId :String=""
)
