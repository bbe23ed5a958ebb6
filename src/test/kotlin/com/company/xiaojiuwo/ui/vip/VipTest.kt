/*
 * Robolectric tests of the VIP page for a non-member, a member and an unknown user, covering
 * buying, the rights pager, activity links, the birthday coupon, member products and the
 * agreement. setUp logs in seed user 10001; tests that need someone else log in again before
 * opening the page. vip() starts the page through RouterManager from a blank host activity, and
 * GiftFixture.started launches the intent that was started. ShopFixture.post calls such as
 * birthdayThisMonth set server data before vip() so the page loads it, and later posts read back
 * what the page changed.
 */
package com.company.xiaojiuwo.ui.vip

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.common.ui.activity.WebViewActivity
import com.company.xiaojiuwo.ui.coupon.ui.MyCouponListActivity
import com.company.xiaojiuwo.ui.find.ui.activity.FindActiveListActivity
import com.company.xiaojiuwo.ui.invite.ui.MyInventInfoActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.ui.vip.GiftFixture.row
import com.company.xiaojiuwo.ui.vip.GiftFixture.started
import com.company.xiaojiuwo.ui.vip.GiftFixture.text
import com.company.xiaojiuwo.ui.vip.GiftFixture.toast
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.ui.vip.ui.VipInterestActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class VipTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        // Every test starts as user 10001, the id the purchase test later looks up on the server.
        TestSupport.loginSeedUser()
    }

    /** The VIP page as the mine tab's VIP entry opens it (login-gated route). */
    private fun vip(): VipActivity = started(GiftFixture.host().also { RouterManager.routerToVipActivity(it) })

    /**
     * isShown is true only when the view and all its parents are visible and it is attached, so a
     * hidden section fails it even when the view itself is VISIBLE.
     */
    private fun VipActivity.shows(id: Int) = findViewById<View>(id).isShown

    /** The user's birthday set to a day of this month (the profile screen's request). */
    private fun birthdayThisMonth(userId: String) =
        ShopFixture.post("a/api/user/profile/update", "userId" to userId, "birthday" to "1990-${SimpleDateFormat("MM").format(Date())}-15")

    @Test
    fun nonMemberSeesYearlyPriceAndNoBirthdayCoupon() {
        // The month comes from the device clock: run in March, the saved birthday is 1990-03-15,
        // so the birthday condition holds whichever month the test runs.
        birthdayThisMonth("10001")
        val vip = vip()
        waitFor("price") { vip.text(R.id.tv_vip_price) == "年卡仅99元" }
        assertTrue(vip.shows(R.id.rl_vip_top))
        assertFalse(vip.shows(R.id.rl_vip_top_opened))
        // Status "0" marks a non-member, the same value the server's vipState gives in the
        // purchase test.
        assertEquals("0", UserInfoManager.getVipStatus())
        // Even with a birthday this month the hint stays hidden for a non-member.
        assertFalse("the birthday coupon is for members", vip.shows(R.id.rl_vip_birthday_hint))
    }

    @Test
    fun memberSeesExpiry() {
        // This second login replaces setUp's user before the page opens; 10002 is a member, shown
        // with its 2099-12-31 expiry.
        TestSupport.loginSeedUser("10002", "13900139000")
        val vip = vip()
        waitFor("member header") { vip.shows(R.id.rl_vip_top_opened) }
        assertEquals("酒窖会员  2099-12-31 到期", vip.text(R.id.tv_vip_date))
        assertEquals("会员酒友", vip.text(R.id.tv_nickname))
        assertFalse(vip.shows(R.id.rl_vip_top))
        assertTrue(UserInfoManager.isVip())
    }

    @Test
    fun unknownUserGetsTheRefusalAndCannotBuy() {
        TestSupport.loginSeedUser("99999", "13000000000")
        val vip = vip()
        // The server's refusal for the unknown id reaches the user as a toast.
        waitFor("refusal") { toast() == "用户不存在" }
        vip.findViewById<View>(R.id.tv_vip_open).performClick()
        idle()
        // next is null when nothing was started, so the open button does nothing without a loaded
        // package.
        assertNull("no VIP package loaded: the tap does nothing", next(vip))
    }

    @Test
    fun buyGoesToWeChatPayAndStaysUnpaid() {
        val vip = vip()
        waitFor("price") { vip.shows(R.id.rl_vip_top) }
        // tap looks up a view by its shown text under the decor view and clicks it.
        TestSupport.tap(vip.window.decorView, "立即开通")
        // The pay screen is started for a result, so it shows up in the for-result queue; the next
        // line takes it off to answer it.
        waitFor("pay screen") { shadowOf(vip).peekNextStartedActivityForResult() != null }
        val pay = shadowOf(vip).nextStartedActivityForResult
        assertEquals(PayWeChatActivity::class.java.name, pay.intent.component!!.className)
        // Order type "50" is what the VIP purchase puts on the pay intent.
        assertEquals("50", pay.intent.getStringExtra("orderType"))
        // WeChat never reports the payment done: the pay screen answers "not paid"
        shadowOf(vip).receiveResult(pay.intent, Activity.RESULT_OK, Intent().putExtra("isPaySuccess", false))
        // idle lets the result handling run before the toast is read.
        idle()
        assertEquals("支付失败", toast())
        assertFalse(vip.isFinishing)
        // Asked directly, the server still reports vipState "0" for 10001 after the failed
        // payment.
        assertEquals("0", ShopFixture.post("a/api/vip/user", "userId" to "10001")["data"].asJsonObject["vipState"].asString)
    }

    @Test
    fun rightsOpenTheRightsPager() {
        val vip = vip()
        // Row 1 of the rights list opens the rights screen on the same index; row() lays the list
        // out first so the row exists.
        row(vip.findViewById(R.id.rv_interest), 1).performClick()
        val rights = started<VipInterestActivity>(vip)
        val pager = rights.findViewById<ViewPager2>(R.id.vp)
        val tabs = rights.findViewById<RecyclerView>(R.id.rv_type)
        // Checks the first three tabs and returns the indexes whose selected marker is visible; a
        // single [1] means the highlight matches the pager.
        fun selected() = (0 until 3).filter { row(tabs, it).findViewById<View>(R.id.view_selected).visibility == View.VISIBLE }
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(1), selected())
        waitFor("right shown") { shown(rights).contains("生日礼券|生日当月领取20元无门槛券") }
        // A tab click moves the pager to 2, and setting the pager to 0 moves the highlight back,
        // so the two stay in step both ways.
        row(tabs, 2).performClick()
        idle()
        assertEquals(2, pager.currentItem)
        pager.currentItem = 0
        idle()
        assertEquals(listOf(0), selected())
        waitFor("first right") { shown(rights).contains("全场商品享会员专属价") }
    }

    @Test
    fun activitiesOpenTheirLinks() {
        val vip = vip()
        val list = vip.findViewById<RecyclerView>(R.id.rv_activity)
        // Each activity row starts what its link points to: row 0 the find activity list with
        // activityId "act2", row 1 the invite info screen.
        row(list, 0).performClick()
        next(vip)!!.let {
            assertEquals(FindActiveListActivity::class.java.name, it.component!!.className)
            assertEquals("act2", it.getStringExtra("activityId"))
        }
        row(list, 1).performClick()
        assertEquals(MyInventInfoActivity::class.java.name, next(vip)!!.component!!.className)
    }

    @Test
    fun birthdayCouponCloseThenClaimOncePerYear() {
        birthdayThisMonth("10002")
        TestSupport.loginSeedUser("10002", "13900139000")
        var vip = vip()
        // The hint needs both a member and a birthday this month, which the two lines above set
        // up.
        waitFor("birthday hint") { vip.shows(R.id.rl_vip_birthday_hint) }
        // Closing hides the hint on this page only; the next open shows it again, so closing
        // claims nothing.
        vip.findViewById<View>(R.id.iv_vip_birthday_close).performClick()
        assertFalse(vip.shows(R.id.rl_vip_birthday_hint))

        vip = vip()
        waitFor("hint again: closing claims nothing") { vip.shows(R.id.rl_vip_birthday_hint) }
        TestSupport.tap(vip.window.decorView, "领取")
        waitFor("claimed") { dialogText().contains("领取成功") }
        // After a claim the page reloads, and the hint is gone once the reload lands.
        waitFor("hint gone after the reload") { !vip.shows(R.id.rl_vip_birthday_hint) }
        // The dialog's button opens the coupon list and finishes the VIP page, both checked below.
        TestSupport.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, "立即前往")
        assertEquals(MyCouponListActivity::class.java.name, next(vip)!!.component!!.className)
        assertTrue(vip.isFinishing)
        // The server's check now answers false, so the coupon cannot be claimed a second time this
        // year.
        assertFalse(ShopFixture.post("a/api/vip/birthday/coupon/check", "userId" to "10002")["data"].asJsonObject["birthdayCoupon"].asBoolean)
    }

    @Test
    fun memberProductsOnOnePage() {
        val vip = vip()
        val grid = vip.findViewById<RecyclerView>(R.id.rc_product)
        waitFor("products") { grid.adapter!!.itemCount == 5 }
        assertTrue(vip.shows(R.id.ll_product))
        // Row 0's member price and regular price, "会员价¥469.00" and "¥499.00", are joined with "|"
        // so one assert covers both.
        assertEquals("会员价¥469.00|¥499.00", row(grid, 0).let { it.text(R.id.tv_vipPrice) + "|" + it.text(R.id.tv_commodityPrice) })
        vip.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        // After a load-more and 1500 ms of idling the count must still be 5: the list holds a
        // single page.
        idle(1500)
        assertEquals("one page only", 5, grid.adapter!!.itemCount)
        row(grid, 0).performClick()
        next(vip)!!.let {
            assertEquals(ProductDetailActivity::class.java.name, it.component!!.className)
            // Tapping a product opens its detail with commodityId "1001".
            assertEquals("1001", it.getStringExtra("commodityId"))
        }
    }

    @Test
    fun agreementOpensWebPage() {
        val vip = vip()
        vip.findViewById<View>(R.id.tv_vip_agreement).performClick()
        next(vip)!!.let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            // The agreement opens in the web page screen with the title passed as an extra.
            assertEquals("服务协议", it.getStringExtra("title"))
        }
    }
}
