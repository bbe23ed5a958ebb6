/*
 * Paged order-list query whose defaults give the current user, state all, page 1, ten items.
 */
package com.company.xiaojiuwo.ui.order.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

data class OrderListBean(
      var userId:String?= UserInfoManager.userId,
      var state:String="all",
      var  pageNo:Int=1,
      var pageSize:Int=10
)
