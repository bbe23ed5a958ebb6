package com.company.xiaojiuwo.ui.cutprice.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * description:为他人砍
 */
class CutForFriendBean(var orderId:String,var userId:String= UserInfoManager.getUserId(),var userName:String= UserInfoManager.getNickname(),var userMobile:String= UserInfoManager.getPhone())
