/*
 * Thin wrapper over Bugly: init starts crash reporting with debug off unless asked, and
 * checkUpgrade asks Beta for an app update.
 */
package com.company.xiaojiuwo.manager

import android.content.Context
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta

/**
 * Bugly统计管理器
 */
object BuglyManager {

    fun init(context: Context) {
        init(context, false)
    }

    fun init(context: Context, isDebug: Boolean) {
        Bugly.init(context,"YOUR_BUGLY_APP_ID", isDebug)
    }

    fun checkUpgrade() {
        Beta.checkUpgrade()
    }
}
