/*
 * Decides which screen follows app launch. init shows the user agreement dialog unless the
 * "user_agreement" preference is already true; confirming the dialog runs the permission check,
 * and with the flag set the check runs at once. When every permission is held, next() opens
 * AdActivity or GuideActivity based on the "isNotFirst" preference and finishes the splash.
 * Otherwise permissions are requested, and the EasyPermissions callbacks lead back to next()
 * whether the permissions were granted or denied. Returning from the app settings screen re-checks
 * permissions before moving on.
 */
package com.company.xiaojiuwo.ui.splash.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.ui.dialog.UserAgreementDialog
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.SPUtils

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 闪屏界面
 */

class SplashActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    override fun initStatusBar() {
        StatusBarManager.setImmersionStatusBar(this)
    }

    override fun setContentView(): Int = R.layout.activity_splash

    override fun init() {
        // The dialog appears when the stored flag is false or has never been written; this class
        // does not write the flag itself.
        if (!SPUtils.getInstance().getBoolean("user_agreement",false)){
            UserAgreementDialog.start(this,OnConfirmClickListener<View?>{
                checkAllPermission()
            })
        }else{
            checkAllPermission()
        }

    }

    override fun onResume() {
        super.onResume()
    }

    private fun next() {
        // The flag defaults to false, so a fresh install with no stored value goes to
        // GuideActivity, and AdActivity is reached only once the flag is true.
        if (SPUtils.getInstance().getBoolean("isNotFirst", false)) {
            toAdActivity()
        } else {
            toGuideActivity()
        }
    }

    private fun toMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun toGuideActivity() {
        // Finishing right after the start keeps the splash off the back stack, and the overridden
        // finish() below drops the closing animation.
        startActivity(Intent(this, GuideActivity::class.java))
        finish()
    }

    private fun toAdActivity(){
        startActivity(Intent(this, AdActivity::class.java))
        finish()
    }

    private fun checkAllPermission(){
        if (PermisionManager.hasAllPermissions(this@SplashActivity)) {
            next()
        }else{
            // The outcome comes back through onRequestPermissionsResult below, not through this
            // call.
            PermisionManager.requestAllPermissions(this@SplashActivity)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing this activity as the receiver makes EasyPermissions dispatch to
        // onPermissionsGranted and onPermissionsDenied here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // A mixed result fires both callbacks; the first next() finishes the activity, and
        // isFinishing then stops the second from starting another screen.
        if (!isFinishing) next()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // A denial still moves on, so the app continues without the refused permissions.
        if (!isFinishing) next()
    }

    // 从权限设置页返回后重新检查权限
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the settings screen's request code with RESULT_OK triggers a re-check. Any other
        // return leaves the splash where it is.
        if (resultCode == Activity.RESULT_OK && requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Only a full grant advances; if anything is still missing, the splash stays on
            // screen.
            if (PermisionManager.hasAllPermissions(this)) {
                next()
            }
        }
    }

    // 关闭时不使用过渡动画
    public override fun finish() {
        super.finish()
        // The transition override must follow finish() to replace the exit animation, and zeros
        // mean no animation.
        this.overridePendingTransition(0, 0)
    }


}
