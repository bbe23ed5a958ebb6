/*
 * Request parameter object carrying only a type value as a string.
 */
package com.company.xiaojiuwo.ui.home.entity.request

data class TypeInfo(
    var type: String
)
