/*
 * Configures the status and navigation bars through ImmersionBar. Every path calls reset() first,
 * so settings left by an earlier call on the same activity do not carry over, and then init()
 * applies the new ones. The shorter overloads fill in fitsSystemWindows true and keyboard handling
 * off.
 */
package com.company.xiaojiuwo.manager

import android.app.Activity
import com.company.xiaojiuwo.R
import com.gyf.immersionbar.ImmersionBar

object StatusBarManager {


    fun setStatusBar(
        activity: Activity,
        statusBarColor: Int,
        statusBarDarkFont: Boolean,
        fitsSystemWindows: Boolean,
        keyboardEnable: Boolean
    ) {
        ImmersionBar.with(activity)
            .reset()
            .statusBarColor(statusBarColor)
            .statusBarDarkFont(statusBarDarkFont)
            .fitsSystemWindows(fitsSystemWindows)
            .keyboardEnable(keyboardEnable)
            .navigationBarColor(R.color.color_app_navigation_bar)
            .navigationBarDarkIcon(true)
            .init()
    }

    fun setStatusBar(activity: Activity, statusBarColor: Int, statusBarDarkFont: Boolean) {
        setStatusBar(
            activity,
            statusBarColor,
            statusBarDarkFont,
            true,
            false
        )
    }

    fun setStatusBar(activity: Activity) {
        setStatusBar(
            activity,
            R.color.color_app_status_bar,
            true,
            true,
            false
        )
    }

    /**
     * No status bar color is set and fitsSystemWindows is false, so content can draw under a
     * status bar with light text.
     */
    fun setImmersionStatusBar(activity: Activity) {
        ImmersionBar.with(activity)
            .reset()
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .keyboardEnable(false)
            .navigationBarColor(R.color.color_app_navigation_bar)
            .navigationBarDarkIcon(true)
            .init()
    }
}
