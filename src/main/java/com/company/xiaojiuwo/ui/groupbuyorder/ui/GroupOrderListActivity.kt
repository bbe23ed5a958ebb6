/*
 * Shows the group order list layout, runs no setup in init, and closes itself when the toolbar
 * back control is tapped.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.ui

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_group_order_list.*

class GroupOrderListActivity : BaseActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_group_order_list
    }

    override fun init() {

    }

    override fun setListener() {
        super.setListener()
        // The back control only finishes this screen.
        TitleBarManager.backListener(toolbar) {
            finish()
        }
    }

}
