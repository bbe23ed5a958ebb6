package com.company.xiaojiuwo.utils

import android.content.Context

/**
 * assets 读取工具
 */
object AssetsReadUtils {

    /**
     * 以 UTF-8 读出 assets 下整个文本文件
     */
    fun getText(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
