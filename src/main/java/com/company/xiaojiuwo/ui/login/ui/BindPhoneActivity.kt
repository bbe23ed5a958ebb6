/*
 * Binds a phone number to a login session passed in through the launching intent. The user
 * requests an SMS code and then submits the number and code, with both requests going through
 * LoginViewModel. A loading indicator stays up until each observed result arrives. A successful
 * code request starts a resend countdown on the code button. A successful bind stores the returned
 * user data, returns RESULT_OK and closes, while any failure shows the server's errmsg.
 */
package com.company.xiaojiuwo.ui.login.ui

import android.app.Activity

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.manager.CountDownManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.login.entity.request.BindPhoneBean
import com.company.xiaojiuwo.ui.login.entity.request.RegisterCodeBean
import com.company.xiaojiuwo.ui.login.viewmodel.LoginViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_bind_phone.*

/**
 * 绑定手机号
 */
class BindPhoneActivity : BaseActivity() {
    private val viewModel by lazy {
        LoginViewModel()
    }
    // Set in init from the "session" intent extra and sent with both the code request and the bind
    // request.
    private var session: String? = ""

    private var source = ""
    override fun init() {
        session = intent.getStringExtra("session")

        // Source stays empty unless the extra is present; when binding it is mapped through
        // Constant.getLoginSource into activityFrom.
        if (intent.getStringExtra("source")!=null){
            source = intent.getStringExtra("source")
        }


    }
    override fun setContentView(): Int {
        return R.layout.activity_bind_phone
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        tv_get_code.setOnClickListener {
            val hp = et_phone.text.toString().trim()
            // Only emptiness is checked here; the number's format is left to the server.
            if (hp.isEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@setOnClickListener
            }
            sendCode(hp, session!!)
        }
        tv_mobile_login.setOnClickListener {
            val hp = et_phone.text.toString().trim()
            val pwd = et_password.text.toString().trim()
            if (hp.isEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@setOnClickListener
            }
            if (pwd.isEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            bindPhone(hp, pwd, session!!)
        }
    }

    /**
     * 发送验证码
     */
    private fun sendCode(mobile: String,session:String) {

        // The indicator is cleared by finishLoading inside the observer once the result comes
        // back.
        loading(false)
        viewModel.registerSmsCode(RegisterCodeBean(mobile, session))
            .observe(this, Observer {
                try {
                    // A ret of 1 marks success; any other value falls through to showing errmsg
                    // when one is present.
                    if (it != null && it.ret == 1) {
                        val countDownManager = CountDownManager()
                        countDownManager.startSendCodeCountDown(tv_get_code)
                    } else {
                        it.errmsg?.let { errmsg ->
                            ToastUtils.showShort(errmsg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Placed after the try block so the indicator is cleared even if handling the
                // result throws.
                finishLoading()
            })
    }

    /**
     * 绑定手机号
     */
    private fun bindPhone(mobile: String, code: String,session: String) {
        loading(false)
        viewModel.bind(BindPhoneBean(mobile, code,session, activityFrom = Constant.getLoginSource(source)))
            .observe(this, Observer {
                // Called first because the success path returns early after finishing the
                // activity, so a call after the try would be skipped.
                finishLoading()
                try {
                    if (it != null && it.ret == 1) {
                        // The user data is stored before RESULT_OK is set and the activity
                        // finishes.
                        UserInfoManager.loginComplete(this, it.data)
                        setResult(Activity.RESULT_OK)
                        finish()
                        return@Observer
                    } else {
                        it.errmsg?.let { errmsg ->
                            ToastUtils.showShort(errmsg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }
}
