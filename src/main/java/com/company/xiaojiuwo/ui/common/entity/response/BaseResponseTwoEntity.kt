/*
 * Response status holding ret and errcode integers and an error message that may be null.
 */
package com.company.xiaojiuwo.ui.common.entity.response

data class BaseResponseTwoEntity(
        val ret: Int,
        val errcode: Int,
        val errmsg: String?
)
