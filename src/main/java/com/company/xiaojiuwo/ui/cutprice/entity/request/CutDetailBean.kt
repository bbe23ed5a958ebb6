package com.company.xiaojiuwo.ui.cutprice.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * description:砍价详情
 */
class CutDetailBean(var activityId:String,var skuId:String,var userId:String=UserInfoManager.getUserId())
