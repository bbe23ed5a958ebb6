/*
 * Shows the app version and cache size, with rows for addresses, clearing the cache, checking for
 * upgrades through BuglyManager and logging out. init fills the labels and shows the address and
 * logout rows only to a logged-in user, and setListener wires each row. Logout goes through a
 * confirmation dialog and then a logout request. Local user data is cleared and the screen closed
 * only after that request's LiveData emits.
 */
package com.company.xiaojiuwo.ui.setting.ui

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.BuglyManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.address.ui.AddressListActivity
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.setting.viewmodel.SettingViewModel
import com.company.xiaojiuwo.utils.CacheUtils
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    private val viewModel by lazy { SettingViewModel() }

    override fun init() {
        // Flags 0 fetch plain package info, so a versionName of 1.2.0 shows as v1.2.0.
        tv_version_name.text = "v" + packageManager.getPackageInfo(packageName, +0).versionName
        tv_cache_size.text = CacheUtils.getTotalCacheSize(this)

        if (UserInfoManager.isLogin()) {
            rl_logout.visibility = View.VISIBLE
            rl_address.visibility = View.VISIBLE
        } else {
            rl_logout.visibility = View.GONE
            rl_address.visibility = View.GONE
        }
    }

    override fun setContentView(): Int = R.layout.activity_setting

    override fun setListener() {
        TitleBarManager.backListener(toolbar) {
            finish()
        }

        rl_address.setOnClickListener {
            // Login is checked again at click time, because init set the row's visibility only
            // once.
            if (!UserInfoManager.isLogin()){
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            startActivity(Intent(this, AddressListActivity::class.java))
        }

        rl_clear_cache.setOnClickListener {
            clearCache()
        }

        rl_version.setOnClickListener {
            //检查版本更新
            BuglyManager.checkUpgrade()
        }

        rl_logout.setOnClickListener {
            showLogoutDialog()
        }
    }

    /*****************************************************************
     *****************************以下为逻辑区的代码***********************
     ******************************************************************/
    //清除缓存
    private fun clearCache() {
        loading()
        // Both outcomes show the same toast and reset the label to 0M. When clearAllCache returns
        // false, that update and finishLoading are deferred 500 ms on the row's message queue.
        if (CacheUtils.clearAllCache(this)) {
            ToastUtils.showShort("清理完成")
            tv_cache_size.text = "0M"
            finishLoading()
        } else {
            rl_clear_cache.postDelayed({
                ToastUtils.showShort("清理完成")
                tv_cache_size.text = "0M"
                finishLoading()
            }, 500)
        }

    }

    //弹框
    private fun showLogoutDialog() {
        CommonDialog.start(this, "退出登录？", "确定", "取消", View.OnClickListener { unBindPush() })
    }

    //解绑推送
    private fun unBindPush() {
        viewModel.userLogout().observe(this, Observer {
            // Any emitted value, whatever its content, leads to local logout 500 ms later.
            // Handler() binds to the main looper, where LiveData delivers to observers.
            Handler().postDelayed({
                UserInfoManager.logout()
                finish()
            }, 500)
        })
    }


}
