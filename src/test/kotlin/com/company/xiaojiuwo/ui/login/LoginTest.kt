/*
 * Robolectric tests for SMS login, WeChat login and phone binding, run against a fresh server with
 * the default shop chosen. loginFromMineTab reaches the login screen the way a user does; fill,
 * logIn and sendCode drive the forms. weChatAnswers stands in for the WeChat reply by launching
 * WXEntryActivity with an auth response. The codes these tests expect to pass are the phone's last
 * six digits, for example 13800138000 takes 138000. Codes such as 000000 and 123456 are expected
 * to be refused, as is any code sent before one was requested.
 */
package com.company.xiaojiuwo.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.login.ui.BindPhoneActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.wxapi.WXEntryActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * The main screen's controller is kept so tearDown can destroy it after tests that built it.
     */
    private var main: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        TestSupport.freshServer()
        // A shop must be chosen, because the bind test checks that the new user is registered to
        // ShopInfoManager's shop id.
        TestSupport.chooseDefaultShop()
    }

    @After
    fun tearDown() {
        // Safe calls let tests that never opened the main screen skip the teardown.
        main?.pause()?.stop()?.destroy()
    }

    /** The login screen as the mine tab opens it ("登录/注册"). */
    private fun loginFromMineTab(): LoginActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { this.main = it }.get()
        // Selecting the mine tab is needed, because that tab shows the "登录/注册" text the next line
        // taps.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        idle()
        tap(main.window.decorView, "登录/注册")
        val intent = next(main)!!
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // The login screen is launched from the exact intent the main screen started, so any
        // extras it set are kept.
        return launch(LoginActivity::class.java, intent)
    }

    private fun fill(screen: Activity, phone: String, code: String = "") {
        screen.findViewById<EditText>(R.id.et_phone).setText(phone)
        // The code defaults to empty, so fill(screen, phone) also clears a code typed earlier.
        screen.findViewById<EditText>(R.id.et_password).setText(code)
    }

    /** The "登录" button (the title bar says "登录" too). */
    private fun logIn(screen: Activity) {
        screen.findViewById<TextView>(R.id.tv_mobile_login).performClick()
        idle()
    }

    /** Taps "获取验证码" and waits for the countdown the accepted request starts. */
    private fun sendCode(screen: Activity) {
        tap(screen.window.decorView, "获取验证码")
        // The countdown text ends in "S" only once the request has been accepted, as in "59S".
        waitFor("countdown") { screen.findViewById<TextView>(R.id.tv_get_code).text.endsWith("S") }
    }

    /** WeChat, the host app, answers the auth request: it starts the app's WXEntryActivity with a SendAuth.Resp. */
    private fun weChatAnswers(code: String) {
        val bundle = Bundle()
        // The response carries the auth code, a success error code and the state "wechat_login",
        // written into the bundle the entry activity reads.
        SendAuth.Resp().apply { this.code = code; errCode = BaseResp.ErrCode.ERR_OK; state = "wechat_login" }.toBundle(bundle)
        val content = "weixin://sendresp?appid=${WeChatManager.APP_ID}"
        val sdk = 0x28000000
        // The checksum extra is computed from the same content, sdk value and package that are
        // also put in the extras, so these values must change together.
        val intent = Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java).putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, "com.tencent.mm"))
        // The entry activity handles the response and finishes at once, which the assertion
        // requires.
        assertTrue(launch(WXEntryActivity::class.java, intent).isFinishing)
    }

    @Test
    fun smsLoginFromMineTab() {
        val login = loginFromMineTab()
        fill(login, "13800138000")
        sendCode(login)
        // The first countdown tick shows "59S".
        assertEquals("59S", login.findViewById<TextView>(R.id.tv_get_code).text.toString())
        fill(login, "13800138000", "138000")
        logIn(login)
        waitFor("login done") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("10001", UserInfoManager.getUserId())
        assertEquals("小酒友", UserInfoManager.getNickname())
    }

    @Test
    fun smsLoginRules() {
        val login = launch(LoginActivity::class.java)
        // With an empty phone, no request is made and a toast asks for the number.
        tap(login.window.decorView, "获取验证码")
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        fill(login, "13800138000")
        logIn(login)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        // a code never sent is refused, so is a wrong one after sending
        fill(login, "13800138000", "138000")
        // The code was never requested, so the server refuses it.
        logIn(login)
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "用户名或验证码输入错误,请重新输入" }
        sendCode(login)
        // The reset makes the next wait see a fresh toast, since the refusal text is identical to
        // the earlier one.
        ShadowToast.reset()
        fill(login, "13800138000", "000000")
        logIn(login)
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "用户名或验证码输入错误,请重新输入" }
        assertFalse(login.isFinishing)
        assertFalse(UserInfoManager.isLogin())
        // a malformed phone gets no code: the button stays as it was
        val fresh = launch(LoginActivity::class.java)
        fill(fresh, "12345")
        tap(fresh.window.decorView, "获取验证码")
        // A long idle gives a countdown time to start if a request had gone out.
        idle(1000)
        assertEquals("获取验证码", fresh.findViewById<TextView>(R.id.tv_get_code).text.toString())
    }

    @Test
    fun weChatLoginBindsPhoneThenLogsStraightIn() {
        val login = launch(LoginActivity::class.java)
        tap(login.window.decorView, "微信登录")
        weChatAnswers("auth-1")
        // A first WeChat login for an unknown account leads to the bind screen.
        waitFor("bind screen") { shadowOf(login).peekNextStartedActivity()?.component?.className == BindPhoneActivity::class.java.name }
        val bind = launch(BindPhoneActivity::class.java, next(login))
        fill(bind, "13600136000")
        sendCode(bind)
        fill(bind, "13600136000", "136000")
        tap(bind.window.decorView, "绑定")
        waitFor("bound") { bind.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        assertEquals("13600136000", UserInfoManager.getPhone())
        // the bind request names the chosen shop, which the new user is registered to
        val shop = (ShopServer::class.java.getDeclaredField("server").apply { isAccessible = true }.get(null) as MockWebServer).dispatcher
        @Suppress("UNCHECKED_CAST")
        val users = shop.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(shop) as Map<String, JsonObject>
        // The user registered with the bound phone must carry the chosen shop's id as its storeId.
        assertEquals(ShopInfoManager.getShopId(), users.values.first { it["mobile"].asString == "13600136000" }["storeId"].asString)
        // The bind result is delivered back to the login screen, which finishes on RESULT_OK.
        shadowOf(login).receiveResult(Intent(login, BindPhoneActivity::class.java), Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)

        // the same WeChat account next time: registered, logged in without binding
        UserInfoManager.logout()
        val again = launch(LoginActivity::class.java)
        tap(again.window.decorView, "微信登录")
        weChatAnswers("auth-1")
        waitFor("logged in") { again.isFinishing }
        assertEquals("13600136000", UserInfoManager.getPhone())
    }

    @Test
    fun bindRefusesWrongCode() {
        val login = launch(LoginActivity::class.java)
        tap(login.window.decorView, "微信登录")
        weChatAnswers("auth-2")
        // Any started activity ends the wait; the next line launches it as the bind screen.
        waitFor("bind screen") { shadowOf(login).peekNextStartedActivity() != null }
        val bind = launch(BindPhoneActivity::class.java, next(login))
        tap(bind.window.decorView, "获取验证码")
        // The bind screen also refuses to request a code without a phone.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        fill(bind, "13600136000")
        sendCode(bind)
        fill(bind, "13600136000", "123456")
        tap(bind.window.decorView, "绑定")
        // The bind screen reports a wrong code with its own text, different from the login
        // screen's.
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "验证码错误或已失效" }
        assertFalse(bind.isFinishing)
    }
}
