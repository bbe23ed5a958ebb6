package com.company.xiaojiuwo.ui.common.entity.response

/**
 * Reply of the "api/rest/1.0/" calls that carry no data: code "0000" means success, msg may be
 * null.
 */
data class BaseResponseEntity(
        val code: String,
        val msg: String?
)
