/*
 * Converts dp to px, rounding to nearest by adding 0.5 before truncation: 10dp at density 2.75
 * gives 28.
 */
package com.company.xiaojiuwo.utils

import android.content.Context

/**
 * 尺寸工具
 */
object Utils {

    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * 屏幕宽度（px）
     */
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
