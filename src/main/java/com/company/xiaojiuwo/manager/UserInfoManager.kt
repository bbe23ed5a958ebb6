/*
 * Keeps the signed-in user's profile in the SPUtils key-value store under fixed keys, and derives
 * login and VIP state from it. saveUserInfo writes the keys and clearUserInfo blanks them, so
 * isLogin depends only on whether the stored userId is non-empty. loginComplete saves the profile
 * first, then hands it to UnicornManager and requests the cart count and VIP info. Getters read
 * the store on each call, so they reflect the latest write. versionLogout builds on isLogin and
 * logout to sign users out once per app version.
 */
package com.company.xiaojiuwo.manager

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.LocalEvent
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.login.entity.response.UserEntity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.utils.PackageUtils
import com.company.xiaojiuwo.utils.SPUtils

import org.greenrobot.eventbus.EventBus

object UserInfoManager {

    fun saveUserInfo(data: UserEntity) {
        SPUtils.getInstance().put("userId", data.userId)
        // The stored display name falls back to the mobile number when the nickname is null.
        SPUtils.getInstance().put("username", data.nickname ?: data.mobile)
        SPUtils.getInstance().put("USERMOBILE", data.mobile)
        SPUtils.getInstance().put("useravatarurl", data.avatarUrl)
        SPUtils.getInstance().put("user_Code", data.userCode)
    }

    fun clearUserInfo() {
        SPUtils.getInstance().put("userId", "")
        SPUtils.getInstance().put("username", "")
        SPUtils.getInstance().put("USERMOBILE", "")
        SPUtils.getInstance().put("useravatarurl", "")
        SPUtils.getInstance().put("user_Code", "")
        // Logout also resets the VIP status, the cart badge count and the UnicornManager session,
        // not just the profile keys.
        saveVipStatus("")
        LiveDataManager.postShoppingCarCount("0")
        UnicornManager.logout()
    }

    fun loginComplete(activity: BaseActivity, userInfo: UserEntity) {
        saveUserInfo(userInfo)
        UnicornManager.setUserInfo(userInfo.userId, userInfo.nickname, userInfo.mobile, userInfo.avatarUrl)
        CommonRequestManager.getShoppingCarTotalCount(activity)
        CommonRequestManager.getVipInfo(activity)
    }

    fun isLogin(): Boolean {
        val id = SPUtils.getInstance().getString("userId")
        return id!!.isNotEmpty()
    }

    fun startLoginPage() {
        // Uses whatever activity App tracks as current, and does nothing when there is none.
        App.currentActivity?.let {
            it.startActivity(Intent(App.currentActivity, LoginActivity::class.java))
        }
    }

    fun startLoginPage(context: Context, source: String) {
        context.startActivity(Intent(context, LoginActivity::class.java).putExtra("source", source))
    }

    fun startLoginPage(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(Intent(fragment.requireActivity(), LoginActivity::class.java), requestCode)
    }

    fun startLoginPage(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, LoginActivity::class.java), requestCode)
    }

    fun getUserId(): String {
        return SPUtils.getInstance().getString("userId").toString()
    }

    fun setUserId(userId: String) {
        SPUtils.getInstance().put("userId", userId)
    }

    fun getNickname(): String {
        // An empty or missing stored name falls back to the phone number.
        return if (SPUtils.getInstance().getString("username").isNullOrEmpty()) {
            getPhone()
        } else {
            SPUtils.getInstance().getString("username").toString()
        }
    }

    fun getPhone(): String {
        return SPUtils.getInstance().getString("USERMOBILE").toString()
    }

    fun getUserAvatarUrl(): String {
        return SPUtils.getInstance().getString("useravatarurl").toString()
    }

    // Also read as properties; the JVM names keep them apart from the functions above.
    @get:JvmName("userIdValue") val userId: String get() = getUserId()
    @get:JvmName("nicknameValue") val nickname: String get() = getNickname()
    @get:JvmName("phoneValue") val phone: String get() = getPhone()
    @get:JvmName("userAvatarUrlValue") val userAvatarUrl: String get() = getUserAvatarUrl()
    @get:JvmName("isLoginValue") val isLogin: Boolean get() = isLogin()

    fun getUserCode(): String {
        return SPUtils.getInstance().getString("user_Code").toString()
    }

    fun saveVipStatus(vipStatus: String) {
        SPUtils.getInstance().put("user_vip_status", vipStatus)
    }

    fun getVipStatus(): String {
        return SPUtils.getInstance().getString("user_vip_status").toString()
    }

    fun isVip(): Boolean {
        // Only the exact string "1" counts as VIP, so the empty value written on logout reads as
        // not VIP.
        return getVipStatus() == "1"
    }

    fun logout() {
        clearUserInfo()
    }

    /**
     * Forces at most one logout per app version. With version code 42 the flag key is
     * version_logout_42. A user who is not logged in just gets the flag set, so logging in later
     * on the same version is not undone. A logged-in user without the flag gets the sticky
     * un_push_event posted and is logged out, and then the flag is set so later calls skip.
     */
    fun versionLogout(context: Context, isNeedLogout: Boolean) {
        if (!isNeedLogout) return
        val versionLogoutKey =
            "version_logout_${PackageUtils.getVersionCode(context)}"
        if (!isLogin()) {
            SPUtils.getInstance().put(versionLogoutKey, true)
            return
        }
        if (!SPUtils.getInstance().getBoolean(versionLogoutKey)) {
            EventBus.getDefault().postSticky(LocalEvent<Any>("un_push_event"))
            logout()
            SPUtils.getInstance().put(versionLogoutKey, true)
        }
    }
}
