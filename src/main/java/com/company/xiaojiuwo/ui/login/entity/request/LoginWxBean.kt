/*
 * Login request holder with five required, non-null, mutable strings and no defaults.
 */
package com.company.xiaojiuwo.ui.login.entity.request

data class LoginWxBean(
    var code: String,
    var store_id: String,
    var refereeId: String,
    var channel: String,
    var activityFrom:String
)
