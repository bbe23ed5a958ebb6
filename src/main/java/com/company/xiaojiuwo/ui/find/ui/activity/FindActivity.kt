/*
 * Hosts the activity_find layout with a toolbar whose back action finishes the screen, and init
 * does no setup.
 */
package com.company.xiaojiuwo.ui.find.ui.activity

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_find.*

class FindActivity : BaseActivity() {
    override fun init() {
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_find
    }

}
