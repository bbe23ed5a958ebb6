/*
 * Hosts the bargain order list screen: it inflates its layout and closes when the toolbar back
 * control is tapped.
 */
package com.company.xiaojiuwo.ui.cutpriceorder.ui.activity

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_cut_price_order_list.*

/**
 * 砍价订单列表
 */

class CutPriceOrderListActivity : BaseActivity() {

    override fun init() {
    }

    override fun setContentView() = R.layout.activity_cut_price_order_list


    override fun setListener() {
        super.setListener()
        // The toolbar's back control finishes this activity, so the user returns to the previous
        // screen.
        TitleBarManager.backListener(toolbar) {
            finish()
        }
    }


}
