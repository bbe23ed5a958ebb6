/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * the recursive byte counts of both and formats the sum. clearAllCache deletes the children of
 * each directory but keeps the directories themselves.
 */
package com.company.xiaojiuwo.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 缓存工具：应用的内部与外部缓存目录
 */
object CacheUtils {

    /**
     * 缓存总大小，如 "0K"、"12.5KB"、"3.21MB"
     */
    fun getTotalCacheSize(context: Context): String {
        return formatSize(folderSize(context.cacheDir) + folderSize(context.externalCacheDir))
    }

    /**
     * 清空缓存目录里的内容，全部删掉时返回 true
     */
    fun clearAllCache(context: Context): Boolean {
        val internal = deleteContents(context.cacheDir)
        val external = deleteContents(context.externalCacheDir)
        // Both deletions have already run before the AND, so a failure in one cache still lets the
        // other be cleared.
        return internal && external
    }

    private fun folderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        // listFiles returns null when a directory can't be listed, and that case counts as 0
        // bytes.
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }

    private fun deleteContents(dir: File?): Boolean {
        if (dir == null || !dir.exists()) return true
        return dir.listFiles()?.all { it.deleteRecursively() } ?: true
    }

    private fun formatSize(size: Long): String {
        val kb = size / 1024.0
        if (kb < 1) return "0K"
        val mb = kb / 1024
        // Example: 1536 bytes gives kb 1.5, shown as "1.5KB"; anything under 1024 bytes shows
        // "0K".
        if (mb < 1) return "${round2(kb)}KB"
        val gb = mb / 1024
        if (gb < 1) return "${round2(mb)}MB"
        return "${round2(gb)}GB"
    }

    private fun round2(value: Double): String =
        BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
