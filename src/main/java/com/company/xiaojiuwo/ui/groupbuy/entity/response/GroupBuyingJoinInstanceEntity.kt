package com.company.xiaojiuwo.ui.groupbuy.entity.response

import com.company.xiaojiuwo.manager.wechat.entity.request.WeChatPayBean

/**
 * @Class: GroupBuyingJoinInstanceEntity
 * @Description: 参加活动
 */
data class GroupBuyingJoinInstanceEntity(val ret: Int, val errcode: Int, val errmsg: String?, val data: WeChatPayBean)
