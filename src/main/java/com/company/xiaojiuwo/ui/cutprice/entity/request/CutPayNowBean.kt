package com.company.xiaojiuwo.ui.cutprice.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * description:砍价立即购买
 */
class CutPayNowBean(var orderId:String,var userId:String=UserInfoManager.getUserId())
