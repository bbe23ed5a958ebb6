/*
 * Paging query for a user's bargain orders, defaulting to the current user, state 1 and the first
 * page of ten.
 */
package com.company.xiaojiuwo.ui.cutpriceorder.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

class CutPriceBean(
    var userId: String =  UserInfoManager.userId,
    var state:Int = 1,
    var pageNo:Int = 1,
    var pageSize:Int = 10
)
