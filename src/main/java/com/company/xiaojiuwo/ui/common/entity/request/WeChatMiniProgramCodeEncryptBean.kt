package com.company.xiaojiuwo.ui.common.entity.request

/**
 * 获取小程序码加密
 * Only scene is sent, as the form field "scene".
 */
class WeChatMiniProgramCodeEncryptBean(
        var scene: String // 场景值: userId,shopId,type
)
