package com.company.xiaojiuwo.ui.login.entity.request

/**
 * 绑定手机号时发送短信验证码
 * session is the one returned by the WeChat login for an unregistered user.
 */
class RegisterCodeBean(
    var mobile: String,
    var session: String
)
