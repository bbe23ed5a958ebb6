/*
 * Converts text to Base64 and back, always through UTF-8 bytes; NO_WRAP keeps the encoded output
 * on one line.
 */
package com.company.xiaojiuwo.utils

import android.util.Base64

/**
 * Base64 工具（UTF-8 文本，编码结果不换行）
 */
object Base64Utils {

    fun encodeToString(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun decodeToString(text: String): String =
        String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
}
