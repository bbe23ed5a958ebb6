/*
 * Holds the mini program page and title for a WeChat share.
 */
package com.company.xiaojiuwo.ui.common.entity.web

data class ShareToWeChatMiniEntity (
        val page :String, /*小程序页面*/
        val title :String /*分享标题*/
)
