package com.company.xiaojiuwo.ui.cutprice.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * description:砍价的订单详情
 */
class CutOrderDetailBean(var orderId:String,var userId:String=UserInfoManager.getUserId())
