/*
 * Checks the discount-card screen, which is reached through the router in the same way the home
 * entries reach it. The screen shows a swipeable month-card pager above a privilege-card list.
 * Each buy entry makes a card order on the fake server before starting the WeChat pay screen.
 * Login happens inside open() rather than in setUp, so every test that opens the screen is logged
 * in. A cancelled payment is simulated by posting the pay event and feeding the pay screen's
 * result back by hand.
 */
package com.company.xiaojiuwo.ui.discountscard

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.find
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.ui.common.entity.MessageEvent
import com.company.xiaojiuwo.ui.discountscard.ui.DiscountsCardActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DiscountsCardTest {

    @Before
    fun setUp() = TestSupport.freshServer()

    /** Opened as the home function grid / a banner link opens it. */
    private fun open(): DiscountsCardActivity {
        TestSupport.loginSeedUser()
        // A bare host activity gives the router something to start from; next(host) is the intent
        // it started.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterManager.routerByConfig(host, "{\"name\":\"DiscountsCardActivity\"}")
        val a = launch(DiscountsCardActivity::class.java, next(host)!!)
        waitFor("cards") { shown(a).contains("周末特权卡") }
        return a
    }

    /**
     * getChildAt reads the first laid-out child, which is the privilege card while the list is
     * shown from the top.
     */
    private fun privilegeCard(a: Activity) = a.findViewById<RecyclerView>(R.id.rv_bottom).getChildAt(0)

    /**
     * Heights are compared in pixels, so dp values are converted with the activity's density.
     */
    private fun dp(a: Activity, v: Float) = Utils.dp2px(a, v)

    @Test
    fun showsMonthAndPrivilegeCards() {
        val s = shown(open())
        assertTrue(s, s.contains("月度畅饮卡|活动规则|30天内每周领取一张满99减10券|满99减10|每周一张|￥29.90  开通限量月卡"))
        assertTrue(s, s.contains("周末特权卡|活动规则|每周六、周日指定商品特价") && s.contains("￥19.90  开通限量特权卡"))
    }

    @Test
    fun swipingFollowsThePage() {
        val a = open()
        val vp = a.findViewById<ViewPager2>(R.id.vp)
        vp.setCurrentItem(1, false)
        idle()
        assertTrue(shown(a).contains("月度尊享卡|活动规则|30天内每周领取三张优惠券|满99减10|每周一张|满299减30|每周一张|满400减50"))
        // With the second month card shown, the pager's height is expected to be 2 × 62dp + 150dp.
        assertEquals(2 * dp(a, 62f) + dp(a, 150f), vp.layoutParams.height)
        val card = privilegeCard(a)
        val days = card.findViewById<ViewPager2>(R.id.vp)
        // 1 − currentItem flips between the two day pages (0 → 1, 1 → 0), whichever page was
        // current.
        val other = 1 - days.currentItem
        days.setCurrentItem(other, false)
        idle()
        assertEquals(listOf("六", "日")[other], card.findViewById<TextView>(R.id.tv_week_name).text.toString())
        // Day 六 gives a height of 1 × 128dp and day 日 gives 2 × 128dp, so the height follows the
        // shown day.
        assertEquals(listOf(1, 2)[other] * dp(a, 128f), days.layoutParams.height)
    }

    /** A card order is made on the server and the WeChat pay screen opened for its result. */
    private fun openCard(a: DiscountsCardActivity, click: () -> Unit): Intent {
        click()
        var started: Intent? = null
        // Polls because the card order is created by a server call before the pay screen starts.
        waitFor("pay screen") { next(a)?.also { started = it } != null }
        assertEquals(PayWeChatActivity::class.java.name, started!!.component!!.className)
        assertEquals("60", started!!.getStringExtra("orderType"))
        // Card order ids are expected to begin with K.
        assertTrue(started!!.getStringExtra("orderId")!!.startsWith("K"))
        return started!!
    }

    @Test
    fun openingACardOrAProductGoesToPay() {
        val a = open()
        openCard(a) { tap(a.window.decorView, "￥29.90  开通限量月卡") }
        openCard(a) { tap(a.window.decorView, "￥19.90  开通限量特权卡") }
        openCard(a) { find(privilegeCard(a)) { it.id == R.id.rl_confirm && it.isShown }!!.performClick() }
        // The last two entries buy through the privilege card's visible confirm button and through
        // tapping the card itself.
        openCard(a) { privilegeCard(a).performClick() } // the card itself
    }

    @Test
    fun cancelledPaymentShowsFailure() {
        val a = open()
        val started = openCard(a) { tap(a.window.decorView, "￥29.90  开通限量月卡") }
        val pay = launch(PayWeChatActivity::class.java, started)
        // WeChat's answer when the user cancels, as WXPayEntryActivity posts it (payment never completes here)
        EventBus.getDefault().post(MessageEvent(1, "支付取消"))
        idle()
        // The pay screen finishes itself when it receives the cancel event.
        assertTrue(pay.isFinishing)
        // Robolectric does not deliver activity results on its own, so the pay screen's result
        // code and intent are handed to the card screen here.
        shadowOf(a).receiveResult(started, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        idle()
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rulesOpenForEitherCard() {
        val a = open()
        tap(a.findViewById<View>(R.id.vp), "活动规则")
        // The rules link inside the month pager and the one on the privilege card open different
        // rule texts.
        waitFor("month rules") { dialogText().contains("活动规则|购买后30天内有效；每周一发放满99减10券一张，当周有效。") }
        tap(privilegeCard(a), "活动规则")
        waitFor("privilege rules") { dialogText().contains("每周六、周日可按特权价购买指定商品。") }
    }
}
