/*
 * Shows the order list screen from activity_order_list. init does no setup, and the only behaviour
 * added here is that the toolbar back action closes the activity.
 */
package com.company.xiaojiuwo.ui.order.ui.activity

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity

/**
 * 订单列表页
 */
class OrderListActivity : BaseActivity() {
    override fun init() {
    }

    override fun setContentView(): Int {
        return R.layout.activity_order_list
    }

    override fun setListener() {
        super.setListener()

        TitleBarManager.backListener(findViewById(R.id.toolbar)){
            finish()
        }
    }
}
