/*
 * Request body for the help column list, chosen by type.
 */
package com.company.xiaojiuwo.ui.heip.entity.request

@Deprecated(message = "原生帮助模块废弃，已使用H5实现代替")
data class HelpListBean(var type: String)
