/*
 * Debug-logs a message; a null msg is logged as the text "null".
 */
package com.company.xiaojiuwo.utils

import android.util.Log

/**
 * 日志工具
 */
object LogUtils {

    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }
}
