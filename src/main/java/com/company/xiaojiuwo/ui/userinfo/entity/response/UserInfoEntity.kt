/*
 * Response wrapping a user's profile in Data; hobby is typed Any, so callers must check its
 * runtime type before use.
 */
package com.company.xiaojiuwo.ui.userinfo.entity.response

data class UserInfoEntity(
    val ret: Int,
    val errmsg: String?,
    var data: Data
) {
    class Data(
        val birthday: String,
        val area: String,
        val gender: String,
        val mail: String,
        var hobby: Any,
        val info: String
    )
}
