/*
 * Request holder that carries only a mutable mobile number string.
 */
package com.company.xiaojiuwo.ui.login.entity.request

class GetCodeBean(
    var mobile:String
)
