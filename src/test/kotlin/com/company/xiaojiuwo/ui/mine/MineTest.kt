/*
 * Robolectric tests for the mine tab of the main screen. mineTab builds MainActivity through a
 * controller kept for tearDown and selects the tab. view looks up ids only inside MineFragment,
 * since the home tab reuses the same ids. tapped and webTitle read the next intent the main screen
 * started. backToMain pauses and resumes the activity so the tab refreshes. The tests cover the
 * logged-out gates, the member header and assets, the entries and function grids, wallet opening,
 * and the birthday coupon after a birthday is set.
 */
package com.company.xiaojiuwo.ui.mine

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.common.ui.activity.WebViewActivity
import com.company.xiaojiuwo.ui.coupon.ui.MyCouponListActivity
import com.company.xiaojiuwo.ui.feedback.ui.FeedbackActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.mine.ui.MineFragment
import com.company.xiaojiuwo.ui.mycollect.ui.MyCollectListActivity
import com.company.xiaojiuwo.ui.setting.ui.SettingActivity
import com.company.xiaojiuwo.ui.userinfo.ui.UserInfoEditActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {

    @Before
    fun setUp() = TestSupport.freshServer()

    /**
     * Kept so tearDown can destroy the main screen and its tabs stop observing between tests.
     */
    private var controller: ActivityController<MainActivity>? = null

    /** The main screen goes away: its tabs stop observing the app-wide live data. */
    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    /** The app's main screen with the mine tab chosen. */
    private fun mineTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        idle()
        return main
    }

    /** Back on the main screen from another one: it resumes, the tab refreshes. */
    private fun backToMain() {
        // A pause followed by a resume mimics returning from another screen and triggers the tab's
        // refresh.
        controller!!.pause().resume()
        idle()
    }

    /** A view of the mine tab (the home tab has views with the same ids). */
    private fun view(main: MainActivity, id: Int): View =
        main.supportFragmentManager.fragments.first { it is MineFragment }.requireView().findViewById(id)

    /**
     * Returns the class name of the activity the click started; !! fails the test if nothing was
     * started.
     */
    private fun tapped(main: MainActivity, id: Int): String {
        view(main, id).performClick()
        idle()
        return next(main)!!.component!!.className
    }

    /**
     * Fails unless the next screen is the web view, then returns its title extra.
     */
    private fun webTitle(main: MainActivity): String =
        next(main)!!.also { assertEquals(WebViewActivity::class.java.name, it.component!!.className) }.getStringExtra("title")!!

    @Test
    fun loggedOutShowsLoginAndGates() {
        val main = mineTab()
        waitFor("vip tip") { view(main, R.id.ll_vip).isShown }
        assertEquals("开通酒窖会员，全场享会员价", (view(main, R.id.tv_vip_hint) as TextView).text.toString())
        assertFalse(view(main, R.id.ll_asset_info).isShown)
        assertFalse(view(main, R.id.iv_vip_label).isShown)
        // While logged out, each of these three entries must lead to the login screen.
        assertEquals(LoginActivity::class.java.name, tapped(main, R.id.tv_no_login))
        assertEquals(LoginActivity::class.java.name, tapped(main, R.id.iv_user_head))
        assertEquals(LoginActivity::class.java.name, tapped(main, R.id.ll_member_card))
    }

    @Test
    fun loggedInHeaderVipAndAssets() {
        // User 10002 is the member account, so the VIP label, member hint and assets show.
        TestSupport.loginSeedUser("10002", "13900139000")
        val main = mineTab()
        waitFor("vip label") { view(main, R.id.iv_vip_label).isShown }
        waitFor("vip tip") { (view(main, R.id.tv_vip_hint) as TextView).text.toString() == "尊享会员价，生日当月领取20元无门槛券" }
        waitFor("assets") { (view(main, R.id.tv_money_amount) as TextView).text.toString() == "￥0.00" }
        assertTrue(shown(main).contains("13900139000|"))
        assertFalse(view(main, R.id.tv_no_login).isShown)
        assertFalse("no birthday set: no birthday coupon", view(main, R.id.rl_vip_birthday_hint).isShown)
        waitFor("banner") { view(main, R.id.banner).isShown }
        // the mine banner (type 11) links to the VIP page
        waitFor("banner page") { TestSupport.find(view(main, R.id.banner)) { it.hasOnClickListeners() } != null }
        TestSupport.find(view(main, R.id.banner)) { it.hasOnClickListeners() }!!.performClick()
        assertEquals(VipActivity::class.java.name, next(main)!!.component!!.className)
    }

    @Test
    fun entriesOpenTheirScreens() {
        // The default seed user is logged in here, not the member 10002.
        TestSupport.loginSeedUser()
        val main = mineTab()
        waitFor("vip") { view(main, R.id.ll_vip).isShown }
        assertEquals(UserInfoEditActivity::class.java.name, tapped(main, R.id.iv_user_head))
        assertEquals(VipActivity::class.java.name, tapped(main, R.id.ll_vip))
        assertEquals(MyCouponListActivity::class.java.name, tapped(main, R.id.ll_coupon))
        assertEquals(MyCollectListActivity::class.java.name, tapped(main, R.id.ll_collect))
        // Logged in, the member card opens a web page instead of the login screen.
        view(main, R.id.ll_member_card).performClick()
        assertEquals("会员卡", webTitle(main))
        view(main, R.id.ll_integral_store).performClick()
        assertEquals("积分商城", webTitle(main))
        view(main, R.id.tv_user_agreement).performClick()
        assertEquals("用户协议", webTitle(main))
    }

    /** Taps the row of [list] that shows [text]. */
    private fun tapItem(list: View, text: String) {
        // The cast lets the rest of the helper read the list's children.
        list as RecyclerView
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in TestSupport.texts(it) }.performClick()
        idle()
    }

    @Test
    fun functionGridsRouteByTheirLinks() {
        TestSupport.loginSeedUser()
        val main = mineTab()
        val top = view(main, R.id.rc_mine)
        val more = view(main, R.id.rc_more)
        // The top grid is expected to hold exactly 8 entries.
        assertEquals(8, (top as RecyclerView).adapter!!.itemCount)
        tapItem(more, "设置")
        assertEquals(SettingActivity::class.java.name, next(main)!!.component!!.className)
        tapItem(more, "帮助与反馈")
        assertEquals(FeedbackActivity::class.java.name, next(main)!!.component!!.className)
        tapItem(top, "会员中心")
        assertEquals(VipActivity::class.java.name, next(main)!!.component!!.className)
        tapItem(more, "联系客服")
        assertTrue(dialogText().contains("拨打客服电话"))
        // The customer-service dialog is dismissed so later steps do not read or tap it.
        ShadowDialog.getLatestDialog().dismiss()
        // "分享推荐": the user has no shop of his own yet → the application page
        waitFor("shop info") { tapItem(top, "分享推荐"); shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("申请开通", webTitle(main))
    }

    @Test
    fun walletOpensThenAsksForPassword() {
        TestSupport.loginSeedUser()
        val main = mineTab()
        // The fixed idle lets the tab's data load before the wallet is tapped.
        idle(800)
        view(main, R.id.ll_wallet).performClick()
        // The first tap opens the wallet, shows a toast, then sends the user to set a payment
        // password.
        waitFor("opened") { ShadowToast.getTextOfLatestToast() == "钱包开通成功" }
        assertEquals("设置支付密码", webTitle(main))
        backToMain()
        idle(500)
        // After returning, a second tap must again lead to the password page, since the server
        // keeps the wallet open.
        view(main, R.id.ll_wallet).performClick()
        idle()
        assertEquals("the server keeps the wallet open", "设置支付密码", webTitle(main))
    }

    @Test
    fun birthdayCouponAfterSettingBirthday() {
        TestSupport.loginSeedUser("10002", "13900139000")
        val main = mineTab()
        // the member sets his birthday (today) on the profile page
        view(main, R.id.iv_user_head).performClick()
        val edit = launch(UserInfoEditActivity::class.java, next(main))
        waitFor("form") { edit.findViewById<View>(R.id.tv_birthday).isShown }
        edit.findViewById<View>(R.id.tv_birthday).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming saves the profile and finishes the edit screen.
        edit.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("saved") { edit.isFinishing }
        backToMain()
        waitFor("birthday hint") { view(main, R.id.rl_vip_birthday_hint).isShown }
        view(main, R.id.iv_vip_birthday_close).performClick()
        // The close icon hides the hint at once.
        assertFalse(view(main, R.id.rl_vip_birthday_hint).isShown)
        backToMain()
        // After the next refresh the hint shows again, because the coupon has not been claimed
        // yet.
        waitFor("hint again") { view(main, R.id.rl_vip_birthday_hint).isShown }
        tap(main.window.decorView, "立即领取")
        waitFor("claimed") { dialogText().contains("领取成功") }
        // The success dialog's "立即前往" button leads to the coupon list.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "立即前往")
        assertEquals(MyCouponListActivity::class.java.name, next(main)!!.component!!.className)
        // Once claimed, the hint stays hidden on refresh.
        waitFor("hint gone: taken this year") { !view(main, R.id.rl_vip_birthday_hint).isShown }
        // The new birthday coupon raises the coupon count to "1".
        waitFor("coupon counted") { (view(main, R.id.tv_coupon_count) as TextView).text.toString() == "1" }
    }
}
