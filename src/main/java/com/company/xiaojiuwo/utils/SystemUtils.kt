/*
 * Small system actions: opening the dialer with a number filled in, and copying plain text to the
 * clipboard followed by a confirming toast.
 */
package com.company.xiaojiuwo.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 系统功能工具
 */
object SystemUtils {

    /**
     * 打开拨号页并填好号码（不直接拨出）
     */
    fun callPhonePage(context: Context, phone: String) {
        // ACTION_DIAL only fills the number in and the user still presses call, so no call
        // permission is needed.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * 复制文本到剪贴板
     */
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        ToastUtils.showShort("复制成功")
    }
}
