/*
 * Size helpers for views: dp to px with nearest rounding, screen width in px, and the status bar
 * height from the platform dimen, or 0 when it is absent.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.content.res.Resources

/**
 * view尺寸工具：dp转px、屏幕宽度、状态栏高度。context 为空时用系统资源。
 */
object Utils {

    fun dp2px(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    fun screenWidth(context: Context?): Int {
        return (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels
    }

    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimen is missing, so resId > 0 guards the lookup.
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
