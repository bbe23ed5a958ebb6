package com.company.xiaojiuwo.ui.vip.entity.request

/**
 * vipType 会员类别
 */
data class VipActivityBean(var vipType: String)
