/*
 * Shows the message-center screen. Each resume reloads the latest customer-service message text
 * and shows or hides the notification dot from the stored "notification" flag. The two rows open
 * the customer-service page or the notification list.
 */
package com.company.xiaojiuwo.ui.news.ui

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.views.TitleBar

/**
 * 消息
 */
class NewsActivity : BaseActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_news
    }

    override fun init() {

    }

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_content).text = UnicornManager.getLastMessage()
        // NotificationListActivity sets this flag to false after a successful load, so coming back
        // from that screen hides the dot.
        findViewById<View>(R.id.notificationPoint).visibility =if (SPUtils.getInstance().getBoolean("notification")) View.VISIBLE else View.GONE
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(findViewById<TitleBar>(R.id.toolbar)){finish()}
        findViewById<RelativeLayout>(R.id.rel_serve).setOnClickListener {
            UnicornManager.openServicePage(this, "客服", "NewsActivity", "消息中心", null)
        }
        findViewById<RelativeLayout>(R.id.rel_notification).setOnClickListener {
            startActivity(Intent(this,NotificationListActivity::class.java))
        }
    }


}
