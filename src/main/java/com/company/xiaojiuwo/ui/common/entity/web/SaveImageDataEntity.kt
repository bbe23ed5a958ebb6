/*
 * Holds the QR code link that a web page passes for saving as an image.
 */
package com.company.xiaojiuwo.ui.common.entity.web

data class SaveImageDataEntity(
    val codeUrl: String /*二维码链接*/
)
