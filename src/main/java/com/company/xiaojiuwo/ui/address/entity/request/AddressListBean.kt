package com.company.xiaojiuwo.ui.address.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * -------------------------------------------------------------------------------------
 * @说明：获取地址列表
 * -------------------------------------------------------------------------------------
 */
class AddressListBean(
  var userId: String = UserInfoManager.getUserId(),
  var pageNo: Int = 0,
  var pageSize: Int = 10
)
