/*
 * Request body naming the help column whose detail is fetched.
 */
package com.company.xiaojiuwo.ui.heip.entity.request

@Deprecated(message = "原生帮助模块废弃，已使用H5实现代替")
data class HelpDetailBean(var column_id: String)
