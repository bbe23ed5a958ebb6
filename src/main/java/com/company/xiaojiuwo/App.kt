/*
 * Sets up process-wide state when the app starts. onCreate stores the Application context, then
 * registers lifecycle callbacks that keep a weak reference to the latest created or resumed
 * activity. It then installs the default refresh header and footer and initializes the SDK
 * managers in order, and runs the per-version logout check last. Reading context before onCreate
 * has run throws, because it is lateinit.
 */
package com.company.xiaojiuwo

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.company.xiaojiuwo.manager.AlicloudPushManager
import com.company.xiaojiuwo.manager.BuglyManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.umeng.UmengManager
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import java.lang.ref.WeakReference

class App : Application() {

    companion object {
        /**
         * Application 上下文，onCreate 里最先设置
         */
        lateinit var context: Context
            private set

        /**
         * Held weakly so a destroyed activity can still be collected; currentActivity then yields
         * null.
         */
        private var currentActivityRef: WeakReference<Activity>? = null

        /**
         * 当前在前台（最近创建或恢复）的页面，没有时为 null
         */
        val currentActivity: Activity?
            get() = currentActivityRef?.get()

        /**
         * 扫码得到的邀请码，下单、拼团时作为推荐人；@JvmField 使它与 getInviteCode() 不冲突
         */
        @JvmField
        var inviteCode: String = ""

        @JvmStatic
        fun getInviteCode(): String = inviteCode

        /**
         * 首页选中的酒馆 tab
         */
        var homeTabPosition = 0
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Both created and resumed overwrite the reference, so the most recent of the two
                // wins.
                currentActivityRef = WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                currentActivityRef = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // The identity check keeps the foreground page. When B finishes over A, A resumes
                // before B is destroyed, so the reference already points to A and is left alone.
                if (currentActivity === activity) currentActivityRef = null
            }
        })
        // 下拉刷新、上拉加载的默认头部和底部（SmartRefreshLayout 2.x 不再自带）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        UmengManager.init(this)
        BuglyManager.init(this)
        AlicloudPushManager.init(this)
        WeChatManager.init(this)
        UnicornManager.init(this)
        // 每个版本至多强制退出登录一次（见 UserInfoManager.versionLogout）
        UserInfoManager.versionLogout(this, true)
    }
}
