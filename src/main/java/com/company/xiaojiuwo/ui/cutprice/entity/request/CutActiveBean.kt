package com.company.xiaojiuwo.ui.cutprice.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * description:砍价活动列表
 */
class CutActiveBean(var userId:String= UserInfoManager.getUserId(),var page:Int,var page_size:Int=10)
