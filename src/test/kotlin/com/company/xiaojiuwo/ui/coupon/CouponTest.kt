/*
 * Exercises the coupon center and my-coupons screens under Robolectric, against a server reset
 * before every test. Screens are reached the way the app reaches them: a JSON link goes through
 * RouterManager from a bare host activity, and the intent that host started is then launched.
 * center() logs the seed user in before routing, so any claim needs it to run first.
 * claimAndOpenMine builds on center(): it claims the named coupons, then follows the 我的优惠券 link.
 * Each my-coupons test therefore begins with exactly the coupons it claimed.
 */
package com.company.xiaojiuwo.ui.coupon

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.ui.coupon.ui.CouponListActivity
import com.company.xiaojiuwo.ui.coupon.ui.MyCouponDetailActivity
import com.company.xiaojiuwo.ui.coupon.ui.MyCouponListActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CouponTest {

    /**
     * Runs before every test, so each test sees the server as freshServer leaves it, not the
     * claims of an earlier test.
     */
    @Before
    fun setUp() = TestSupport.freshServer()

    /** Where a home-module link (seed banners m4 "领券中心", m15 "我的优惠券") leads, as HomeFragment routes it. */
    private fun route(link: String): Intent? {
        // A plain Activity built through setup() is the launching context. It has no UI of its
        // own, so the only thing observed is what the router starts.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterManager.routerByConfig(host, link)
        // Null when the router started nothing. Callers either force it with !! or compare its
        // class name through ?.
        return next(host)
    }

    /**
     * Every screen checked here uses the rc_coupon id, so this one lookup serves the center, the
     * my-coupons list and both their reloads.
     */
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.rc_coupon)

    /**
     * Only laid-out children are searched. first throws when no row shows the name, so the test
     * fails at the lookup rather than at a later tap.
     */
    private fun row(a: Activity, name: String) =
        (0 until rows(a).childCount).map { rows(a).getChildAt(it) }.first { name in TestSupport.texts(it) }

    private fun center(): CouponListActivity {
        TestSupport.loginSeedUser()
        // With a guest this same link resolves to login instead (see guestIsSentToLogin), so the
        // login above must come first.
        val a = launch(CouponListActivity::class.java, route("{\"name\":\"CouponListActivity\"}")!!)
        // The seed gives three coupons on the first tab, and later waits count rows against this
        // number.
        waitFor("coupons") { rows(a).childCount == 3 }
        return a
    }

    private fun claimAndOpenMine(vararg names: String): MyCouponListActivity {
        val a = center()
        // Taps row by row so each name claims its own coupon. Tapping the decor view would hit
        // only the first 立即领取 on screen.
        names.forEach { name -> tap(row(a, name), "立即领取") }
        // Counts whole segments of the joined text, so claimAndOpenMine("满99减10", "酱香典藏专享券") waits
        // until exactly 2 segments read 已领取.
        waitFor("claimed") { shown(a).split("|").count { it == "已领取" } == names.size }
        tap(a.window.decorView, "我的优惠券")
        // The link finishes the center, so my-coupons is launched from the intent the center
        // started rather than built fresh.
        return launch(MyCouponListActivity::class.java, next(a)!!)
    }

    @Test
    fun centerListsCouponsPerCategoryTab() {
        val a = center()
        // Matches a whole row as joined text: title, condition and remaining share must be
        // adjacent and in this order.
        assertTrue(shown(a).contains("满99减10|订单满99元可用|剩余100.0%"))
        val tab = a.findViewById<TabLayout>(R.id.tab)
        tab.getTabAt(1)!!.select() // 啤酒: the 酱香典藏 coupon is for 白酒 only
        waitFor("beer coupons") { rows(a).childCount == 2 }
        assertFalse(shown(a).contains("酱香典藏专享券"))
        tab.getTabAt(2)!!.select() // 白酒
        waitFor("baijiu coupons") { shown(a).contains("酱香典藏专享券") }
    }

    @Test
    fun claimingMarksTheCouponTaken() {
        val a = center()
        // Taps the first 立即领取 found, so exactly one coupon is claimed, which the count of 1 below
        // relies on.
        tap(a.window.decorView, "立即领取")
        waitFor("claim") { ShadowToast.getTextOfLatestToast() == "领取成功" }
        assertTrue(shown(a).contains("已领取"))
        // the server holds it: a new visit shows it taken
        val again = launch(CouponListActivity::class.java)
        waitFor("list") { rows(again).childCount == 3 }
        assertEquals(1, shown(again).split("|").count { it == "已领取" })
    }

    @Test
    fun guestIsSentToLogin() {
        // No login in this test, so both coupon screens redirect to LoginActivity.
        assertEquals(LoginActivity::class.java.name, route("{\"name\":\"CouponListActivity\"}")?.component?.className)
        assertEquals(LoginActivity::class.java.name, route("{\"name\":\"MyCouponListActivity\"}")?.component?.className)
    }

    @Test
    fun rowOpensCouponActivityDetail() {
        val a = center()
        // Child 0 is the first laid-out row, the 满99减10 coupon whose detail is checked below.
        rows(a).getChildAt(0).performClick()
        val intent = next(a)!!
        // The default 0 would fail this check; a row from the center passes type 1.
        assertEquals(1, intent.getIntExtra("type", 0))
        val d = launch(MyCouponDetailActivity::class.java, intent)
        waitFor("detail") { shown(d).contains("满99减10") }
        // The first argument is the failure message, so a failing run prints everything the detail
        // showed.
        assertTrue(shown(d), shown(d).contains("订单满99元可用") && shown(d).contains("2024-01-01 - 2099-12-31"))
        assertTrue(d.findViewById<android.view.View>(R.id.iv_image).isShown)
    }

    @Test
    fun myCouponsLinkOpensMyCouponsAndCloses() {
        val a = center()
        tap(a.window.decorView, "我的优惠券")
        // next(a) gives the intent the center started, and tapping the link also finishes the
        // center.
        assertEquals(MyCouponListActivity::class.java.name, next(a)!!.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun myCouponsByTabWithEmptyState() {
        val mine = claimAndOpenMine("满99减10")
        // The trailing | makes the title match as a whole segment.
        waitFor("mine") { shown(mine).contains("满99减10|") }
        assertTrue(shown(mine).contains("去使用") && shown(mine).contains("满99可用"))
        mine.findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.select() // 已使用
        waitFor("empty") { shown(mine).contains("暂无此类优惠券") }
        // opened on a given tab (as the birthday-coupon dialogs do)
        val expired = launch(MyCouponListActivity::class.java, Intent().putExtra("selectPosition", 2))
        waitFor("expired empty") { shown(expired).contains("暂无此类优惠券") }
    }

    /** A pull on the list: under test the layout has no header/footer view to drag, so its listener is called as a pull calls it. */
    private fun pull(refresh: SmartRefreshLayout, listener: String) =
        SmartRefreshLayout::class.java.getDeclaredField(listener).apply { isAccessible = true }.get(refresh).let {
            // Whichever listener the private field holds is invoked with the layout as argument.
            // The cast throws if the field holds neither listener type.
            if (it is OnRefreshListener) it.onRefresh(refresh) else (it as OnLoadMoreListener).onLoadMore(refresh)
        }

    @Test
    fun refreshAndLoadMorePastTheLastPage() {
        val mine = claimAndOpenMine("满99减10")
        waitFor("one") { rows(mine).childCount == 1 }
        // meanwhile another coupon is taken in the coupon center
        val center = launch(CouponListActivity::class.java)
        // This center visit also shows the earlier claim, so 满299减30 is picked by name rather than
        // by position.
        waitFor("center") { rows(center).childCount == 3 }
        tap(row(center, "满299减30"), "立即领取")
        waitFor("claimed") { shown(center).contains("已领取") }
        val refresh = mine.findViewById<SmartRefreshLayout>(R.id.refresh)
        // Only a refresh reloads page one and picks up the coupon claimed elsewhere, taking the
        // list from 1 row to 2.
        pull(refresh, "mRefreshListener")
        waitFor("refreshed") { rows(mine).childCount == 2 }
        pull(refresh, "mLoadMoreListener") // page 1 is past the last one: nothing added
        pull(refresh, "mLoadMoreListener")
        // idleFor advances the main looper 400 ms per check so the load-more animation can run
        // out. A false from autoLoadMore is taken as the no-more-data state.
        waitFor("no more data") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); !refresh.autoLoadMore() }
        // Still 2: neither load-more appended anything.
        assertEquals(2, rows(mine).childCount)
    }

    @Test
    fun myCouponRowOpensItsDetail() {
        // Claims the larger coupon so the detail's condition text differs from the center's first
        // row.
        val mine = claimAndOpenMine("满299减30")
        waitFor("mine") { rows(mine).childCount == 1 }
        rows(mine).getChildAt(0).performClick()
        val d = launch(MyCouponDetailActivity::class.java, next(mine)!!)
        waitFor("detail") { shown(d).contains("订单满299元可用") }
        // an unknown code: the server's message
        launch(MyCouponDetailActivity::class.java, Intent().putExtra("couponCode", "nope"))
        waitFor("error") { ShadowToast.getTextOfLatestToast() == "优惠券不存在" }
    }

    @Test
    fun useCouponGoesWhereItApplies() {
        // Claims a general coupon and the product-only one, which lead to different screens.
        val mine = claimAndOpenMine("满99减10", "酱香典藏专享券")
        waitFor("two") { rows(mine).childCount == 2 }
        // newest first: the product coupon opens its product
        tap(rows(mine).getChildAt(0), "去使用")
        // 去使用 finishes my-coupons, so the wait ends on isFinishing before the started intent is
        // read.
        waitFor("product") { mine.isFinishing }
        val product = next(mine)!!
        assertEquals(ProductDetailActivity::class.java.name, product.component!!.className)
        // A fresh list is needed because the first one finished. Its order is the same, so row 1
        // is the general coupon, claimed first.
        val general = launch(MyCouponListActivity::class.java)
        waitFor("two") { rows(general).childCount == 2 }
        tap(rows(general).getChildAt(1), "去使用")
        waitFor("home") { general.isFinishing }
        // A coupon not tied to a product sends the user to MainActivity.
        assertEquals(MainActivity::class.java.name, next(general)!!.component!!.className)
    }
}
