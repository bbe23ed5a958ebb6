package com.company.xiaojiuwo.ui.login.entity.request

/**
 * 手机号验证码登录
 * Same fields as LoginWxBean, with mobile and the SMS code in place of the WeChat code.
 */
data class LoginBean(
    var mobile: String,
    var code: String,
    var store_id: String,
    var refereeId: String,
    var channel: String,
    var activityFrom: String
)
