/*
 * Checks the bargain order list inside the order center, and its standalone activity, with the
 * server reset and the seed user logged in before each test. Orders are created over HTTP through
 * Area.join and payNow, and Orders.setState forces a state before the list opens. The server side
 * is therefore fixed first and the UI only reads it. bargainTab reaches the list as the app does:
 * it routes MainActivity to the order center, delivers the resulting intent through newIntent,
 * then searches the nested fragments. The list's tabs filter by order state, so each test selects
 * the tab where its order should appear.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.cutprice.ui.CutActiveChangeDetailActivity
import com.company.xiaojiuwo.ui.cutpriceorder.ui.activity.CutPriceOrderListActivity
import com.company.xiaojiuwo.ui.cutpriceorder.ui.fragment.OrderCutPriceListFragment
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.Orders
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeShopListActivity
import com.company.xiaojiuwo.ui.order.ui.fragment.OrderCenterFragment
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CutPriceOrderTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        // Every test acts as the seed user 10001, the same user Area.join uses by default, so
        // joined bargains appear in this user's list.
        TestSupport.loginSeedUser()
    }

    /** The order center's 砍价订单 tab, as the bargain pay result's "查看订单" reaches it (MainActivity is singleTask). */
    private fun bargainTab(): Pair<MainActivity, View> {
        // setup() brings MainActivity to resumed before the route is issued.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // Index 1 selects the order center's bargain tab.
        RouterManager.routerToOrderCenterFragment(main.get(), 1)
        main.newIntent(next(main.get())) // onNewIntent comes before the posted tab reaches the activity
        var list: View? = null
        waitFor("砍价订单 tab") {
            // Both lookups use singleOrNull, so the wait continues while either fragment is
            // missing or duplicated, or has no view yet.
            list = main.get().supportFragmentManager.fragments.filterIsInstance<OrderCenterFragment>().singleOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<OrderCutPriceListFragment>()?.singleOrNull()?.view
            list != null
        }
        // The activity is returned for reading started intents, and the fragment's root view for
        // finding rows.
        return main.get() to list!!
    }

    /**
     * Waits on the adapter's item count, not on laid-out children. It then idles so view holders
     * exist before findViewHolderForAdapterPosition is called.
     */
    private fun rows(root: View, count: Int): RecyclerView =
        root.findViewById<RecyclerView>(R.id.rc_cut).also { list -> waitFor("$count rows") { list.adapter!!.itemCount == count }; idle() }

    /**
     * The View counterpart of TestSupport.shown: texts joined with | so an assertion can match
     * across fields.
     */
    private fun shown(root: View) = texts(root).joinToString("|")

    /** The pay screen a row's 去支付 opens once the server has stopped the cutting (other screens started meanwhile passed over). */
    private fun payScreen(main: MainActivity): Intent {
        var pay: Intent? = null
        waitFor("the pay screen") {
            // generateSequence keeps taking started intents until next returns null. Intents for
            // other screens are consumed and dropped, and if the pay screen is not among them yet,
            // the wait tries again.
            pay = generateSequence { next(main) }.firstOrNull { it.component?.className == PayWeChatActivity::class.java.name }
            pay != null
        }
        return pay!!
    }

    @Test
    fun bargainTabListsMyBargainsAndPaysOneStillCut() {
        // A freshly joined bargain is still being cut, which is what 去支付 must handle.
        val orderId = Area.join()
        val (main, list) = bargainTab()
        val text = shown(rows(list, 1))
        assertTrue(text, text.contains("已参与") && text.contains("莫斯卡托起泡酒") && text.contains("¥ 88.00") && text.contains("去支付"))
        // 去支付 on a bargain still being cut stops the cutting first, so the pay screen finds its order
        rows(list, 1).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_goto_pay).performClick()
        assertEquals(orderId, payScreen(main).getStringExtra("orderId"))
        // Reads back the order's state from the server after the pay screen has opened.
        assertEquals("1", Orders.state(orderId))
    }

    @Test
    fun tabsFilterByStateAndEmptyTabSaysSo() {
        val orderId = Area.join()
        // After payNow the order leaves the first tab, so that tab shows empty below.
        Area.payNow(orderId)
        val (main, list) = bargainTab()
        waitFor("empty 已参加") { shown(list).contains("暂无订单信息") }
        // Tab 1 holds the order after payNow, and its tv_goto_pay opens the pay screen.
        list.findViewById<TabLayout>(R.id.cut_tab).getTabAt(1)!!.select()
        rows(list, 1).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_goto_pay).performClick()
        assertTrue(shown(list), shown(list).contains("待付款"))
        val pay = payScreen(main)
        assertEquals(orderId, pay.getStringExtra("orderId"))
        // The same orderType 20 that CutPriceTest expects when paying from the detail screen.
        assertEquals("20", pay.getStringExtra("orderType"))
    }

    @Test
    fun paidBargainIsToUseThenUsedInListAndDetail() {
        val orderId = Area.join()
        Area.payNow(orderId)
        // Forces the state directly on the server, skipping any payment through the app.
        Orders.setState(orderId, "2")
        val (main, list) = bargainTab()
        waitFor("empty 已参加") { shown(list).contains("暂无订单信息") } // the first load ends before a tab is picked
        val tabs = list.findViewById<TabLayout>(R.id.cut_tab)
        tabs.getTabAt(2)!!.select()
        // On tab 2 the forced state shows as 待使用.
        assertTrue(texts(rows(list, 1).findViewHolderForAdapterPosition(0)!!.itemView).contains("待使用"))
        Orders.setState(orderId, "4")
        // The state is changed while the list is open, and selecting tab 3 reloads it, so the row
        // must then read 已完成.
        tabs.getTabAt(3)!!.select()
        waitFor("已使用") { texts(list).contains("已完成") }
        val row = rows(list, 1).findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue("after-sale within 7 days", row.findViewById<View>(R.id.iv_coupons).isShown)
        row.performClick()
        // The row opens the detail through MainActivity, and that detail must show the same state
        // as the list.
        val detail = launch(CutActiveChangeDetailActivity::class.java, next(main)!!)
        waitFor("detail") { TestSupport.shown(detail).contains("已完成") }
    }

    @Test
    fun rowOpensTheBargain() {
        val orderId = Area.join()
        val (main, list) = bargainTab()
        // The row body opens the bargain by orderId, unlike the bargain list's rows, which pass
        // activityId and skuId.
        rows(list, 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = next(main)!!
        assertEquals(CutActiveChangeDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(orderId, detail.getStringExtra("orderId"))
    }

    @Test
    fun paidStateButtonsStayHiddenOnUnpaidBargainsYetAnswer() {
        // cancel, pick-up code and after-sale show only for 待使用/已完成, which need a payment the stand-in never completes
        Area.join()
        val (main, list) = bargainTab()
        val row = rows(list, 1).findViewHolderForAdapterPosition(0)!!.itemView
        // All three views are hidden here, but performClick still reaches their listeners, so each
        // listener is checked below.
        val ids = listOf(R.id.tv_delete, R.id.tv_return, R.id.iv_coupons)
        ids.forEach { assertFalse(row.findViewById<View>(it).isShown) }
        row.findViewById<View>(R.id.tv_delete).performClick()
        // Cancel and after-sale both ask first. Dismissing each dialog makes the next dialog the
        // latest one.
        assertTrue(TestSupport.dialogText().contains("确定取消订单吗?"))
        ShadowDialog.getLatestDialog().dismiss()
        row.findViewById<View>(R.id.iv_coupons).performClick()
        assertTrue(TestSupport.dialogText().contains("确定申请售后吗?"))
        ShadowDialog.getLatestDialog().dismiss()
        row.findViewById<View>(R.id.tv_return).performClick()
        // The pick-up code button opens the shop list with no confirmation.
        assertEquals(PickUpCodeShopListActivity::class.java.name, next(main)!!.component!!.className)
    }

    @Test
    fun cancelAPaidBargain() {
        val id = Area.join()
        Area.payNow(id)
        Orders.setState(id, "2")   // paid, to be picked up
        val (_, list) = bargainTab()
        waitFor("empty 已参加") { shown(list).contains("暂无订单信息") } // the first load ends before a tab is picked
        list.findViewById<TabLayout>(R.id.cut_tab).getTabAt(2)!!.select()
        waitFor("the paid row") { shown(list).contains("取消订单") }
        tap(list, "取消订单")
        // Finds 取消订单 anywhere under the list, then confirms with 确定 in the dialog it raised.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        waitFor("cancelled") { ShadowToast.getTextOfLatestToast() == "订单已取消" }
        // The cancel reaches the server, whose state for the order becomes 7.
        assertEquals("7", Orders.state(id))
        waitFor("gone from 待使用") { shown(list).contains("暂无订单信息") }
        list.findViewById<TabLayout>(R.id.cut_tab).getTabAt(1)!!.select()
        idle(1000)
        // idle(1000) gives tab 1 time to load, and the cancelled order must not show there as
        // 支付超时.
        assertFalse(shown(list), shown(list).contains("支付超时"))
    }

    @Test
    fun standaloneListNeedsLoginAndBackCloses() {
        // Undoes setUp's login, so the standalone list shows its not-logged-in text.
        UserInfoManager.logout()
        val page = launch(CutPriceOrderListActivity::class.java)
        waitFor("logged out") { TestSupport.shown(page).contains("暂未登录") }
        // Tapping iv_left finishes the activity.
        page.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(page.isFinishing)
    }
}
