/*
 * Parameters for a WeChat mini program code for a page. The hyaline flag defaults to true,
 * autoColor to false, and r, g and b to 255 each.
 */
package com.company.xiaojiuwo.ui.common.entity.request

class WeChatMiniProgramCodeBean (
        var userId: String, // 用户 ID
        var page: String,
        var width: Int, // 二维码宽度
        var hyaline: Boolean = true,
        var autoColor: Boolean = false,
        var r: Int = 255, // red
        var g: Int = 255, // green
        var b: Int = 255) // blue
