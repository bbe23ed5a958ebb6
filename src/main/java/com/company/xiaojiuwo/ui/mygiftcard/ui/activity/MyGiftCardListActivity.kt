/*
 * Shows the gift card list screen from its layout; init does no setup, and the only listener here
 * closes the activity from the toolbar back button.
 */
package com.company.xiaojiuwo.ui.mygiftcard.ui.activity

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_gift_card_list.*

class MyGiftCardListActivity : BaseActivity() {
    override fun setContentView(): Int = R.layout.activity_my_gift_card_list

    override fun init() {
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
    }
}
