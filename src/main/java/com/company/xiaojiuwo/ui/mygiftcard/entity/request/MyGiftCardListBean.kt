/*
 * Paged list request: state must be given, while sender id, page 1 and size 10 default.
 */
package com.company.xiaojiuwo.ui.mygiftcard.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class MyGiftCardListBean(
        var sendCardUserId:String = UserInfoManager.userId,//我的userId
        var state:String,
        var pageNo:Int = 1,
        var pageSize:Int = 10,
)
