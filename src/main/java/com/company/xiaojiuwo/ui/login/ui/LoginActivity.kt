/*
 * Signs a user in either with a phone number and an SMS code or with WeChat authorization. `init`
 * reads the launch extras: type 1 supplies the invite code and shop id, and source selects the
 * login source. Each request calls `loading`, then observes the result returned by
 * `LoginViewModel`. On `ret == 1` it completes the login through `UserInfoManager`, posts a sticky
 * "push_event", returns `RESULT_OK` and finishes. A WeChat user who is not registered is sent to
 * `BindPhoneActivity` first, and that screen's OK result is passed back through
 * `onActivityResult`.
 */
package com.company.xiaojiuwo.ui.login.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.manager.CountDownManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.OnAuthCompleteListener
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.LocalEvent
import com.company.xiaojiuwo.ui.login.entity.request.GetCodeBean
import com.company.xiaojiuwo.ui.login.entity.request.LoginBean
import com.company.xiaojiuwo.ui.login.entity.request.LoginWxBean
import com.company.xiaojiuwo.ui.login.viewmodel.LoginViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {
    /**
     * A value of 1 makes both login requests send the shop id from the intent; any other value
     * sends `ShopInfoManager.shopId`.
     */
    private var type = 0

    private val viewModel: LoginViewModel by lazy {
        LoginViewModel()
    }
    /**
     * Stays empty unless the activity was launched with type 1, and is sent with both phone and
     * WeChat login.
     */
    var inviteCode = ""
    private var shopId = ""
    private var source = ""

    override fun setContentView(): Int {
        return R.layout.activity_login
    }

    override fun init() {
        // Defaults to 0 when the extra is missing.
        type = intent.getIntExtra("type", 0)
        if (type == 1) {
            // With type 1, both "inviteCode" and "shopId" extras must be present, because the `!!`
            // throws on a missing one.
            inviteCode = intent.getStringExtra("inviteCode")!!
            shopId = intent.getStringExtra("shopId")!!
        }
        // When the extra is absent, source stays empty and that empty value is what
        // `Constant.getLoginSource` receives.
        if (intent.getStringExtra("source") != null) {
            source = intent.getStringExtra("source")!!
        }
    }

    override fun setListener() {
        super.setListener()

        TitleBarManager.backListener(toolbar) {
            finish()
        }

        tv_get_code.setOnClickListener {
            val phone = et_phone.text.toString().trim()
            // Only emptiness is checked here; the number's format is left to the server.
            if (phone.isEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@setOnClickListener
            }
            sendCode(phone)
        }

        tv_mobile_login.setOnClickListener {
            val phone = et_phone.text.toString().trim()

            val code = et_password.text.toString().trim()

            if (phone.isEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            // Passes the activity's `inviteCode` field into the parameter of the same name.
            phoneLogin(phone, code, inviteCode)
        }

        tv_wechat_login.setOnClickListener {
            WeChatManager.weChatAuth(this, object : OnAuthCompleteListener<String> {
                override fun onAuthComplete(result: String) {
                    // The string delivered by the WeChat auth callback is sent to the server as
                    // the auth code.
                    weChatLogin(result, inviteCode)
                }
            })
        }
    }

    private fun sendCode(phone: String) {
        loading(false)
        viewModel.smsCode(GetCodeBean(phone))
            .observe(this, Observer { entity ->
                try {
                    // The countdown starts only on `ret == 1`; any other result ends loading
                    // without a message.
                    if (entity != null && entity.ret == 1) {
                        CountDownManager().startSendCodeCountDown(tv_get_code)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Placed after the try block, so loading ends even when the success branch throws.
                finishLoading()
            })
    }

    private fun phoneLogin(phone: String, code: String, inviteCode: String) {
        loading(false)
        viewModel.logIn(
            LoginBean(
                phone,
                code,
                if (type == 1) {
                    shopId
                } else {
                    ShopInfoManager.shopId
                },
                inviteCode,
                "android",
                Constant.getLoginSource(source)
            )
        )
            .observe(this, Observer { entity ->
                try {
                    if (entity != null && entity.ret == 1) {
                        UserInfoManager.loginComplete(this, entity.data)
                        // Posted as sticky, so a subscriber that registers after this screen
                        // closes still receives the event.
                        EventBus.getDefault().postSticky(LocalEvent<Any>("push_event"))
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // Shown both for a null entity and for any `ret` other than 1.
                        ToastUtils.showShort("用户名或验证码输入错误,请重新输入")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finishLoading()
            })
    }

    /**
     * The two login requests share the same shop selection, platform string and source mapping.
     */
    fun weChatLogin(authCode: String, inviteCode: String) {
        loading(false)
        viewModel.logInWx(
            LoginWxBean(
                authCode, if (type == 1) {
                    shopId
                } else {
                    ShopInfoManager.shopId
                }, inviteCode,
                "android", Constant.getLoginSource(source)
            )
        )
            .observe(this, Observer { entity ->
                try {
                    // There is no else branch here, so a failed WeChat login only ends loading
                    // without showing a message.
                    if (entity != null && entity.ret == 1) {
                        // Only the exact value "registered" completes the login here; any other
                        // member value goes to phone binding, which is given the returned session.
                        if (entity.data.member == "registered") {
                            UserInfoManager.loginComplete(this, entity.data)
                            EventBus.getDefault().postSticky(LocalEvent<Any>("push_event"))
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            // Unregistered WeChat user: bind a phone number first
                            startActivityForResult(
                                Intent(
                                    this,
                                    BindPhoneActivity::class.java
                                ).putExtra("session", entity.data.session)
                                    .putExtra("source", source),
                                REQUEST_CODE_PHONE_BIND
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finishLoading()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK bind result closes this screen with `RESULT_OK`; any other result leaves the
        // login screen open.
        if (requestCode == REQUEST_CODE_PHONE_BIND && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Equal to 3; it matches the bind screen's result in `onActivityResult`.
         */
        const val REQUEST_CODE_PHONE_BIND = 0x000003
    }


}
