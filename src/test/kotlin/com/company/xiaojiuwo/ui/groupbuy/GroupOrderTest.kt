/*
 * Drives the group-buy order screens under Robolectric against the local test server. Before each
 * test, setUp resets that server, logs in the seed user (10001) and starts capturing WeChat
 * requests. Each test first creates orders through server calls, then reaches the 拼团订单 tab through
 * ordersTab or the detail screen through openDetail. It then checks shown texts, started intents,
 * dialogs, toasts and the captured share requests. Orders must exist before a list is read,
 * because list waits for an exact row count. tearDown gives the WeChat SDK its own api back after
 * every test.
 */
package com.company.xiaojiuwo.ui.groupbuy

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.ui.groupbuy.GroupFixture.openGroupOrder
import com.company.xiaojiuwo.ui.groupbuy.GroupFixture.started
import com.company.xiaojiuwo.ui.groupbuyorder.ui.GroupOrderDetailActivity
import com.company.xiaojiuwo.ui.groupbuyorder.ui.GroupOrderListActivity
import com.company.xiaojiuwo.ui.groupbuyorder.ui.GroupOrderListFragment
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeShopListActivity
import com.company.xiaojiuwo.ui.order.ui.fragment.OrderCenterFragment
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupOrderTest {

    @Before
    fun setUp() = GroupFixture.start()

    /**
     * Without this, the recording proxy would stay in WeChatManager's static api field for
     * whatever runs next.
     */
    @After
    fun tearDown() = GroupFixture.stopRecording()

    /** The order center's 拼团订单 tab, as routerToOrderCenterFragment(…, 2) reaches it (MainActivity is singleTask). */
    private fun ordersTab(): Pair<MainActivity, GroupOrderListFragment> {
        // home() clears the posted tab, location and shop, so a tab left over from an earlier test
        // cannot choose the page.
        val main = GroupFixture.home()
        RouterManager.routerToOrderCenterFragment(main.get(), 2)
        // next pops the intent the router started, and newIntent feeds it back to the same
        // activity instead of launching a second one.
        main.newIntent(next(main.get())) // onNewIntent comes before the posted tab reaches the activity
        var orders: GroupOrderListFragment? = null
        // The order center and its child fragments attach asynchronously, so both are looked up
        // again on every poll; singleOrNull stays null until exactly one exists.
        waitFor("拼团订单 tab") {
            val center = main.get().supportFragmentManager.fragments.filterIsInstance<OrderCenterFragment>().singleOrNull()
            orders = center?.childFragmentManager?.fragments?.filterIsInstance<GroupOrderListFragment>()?.singleOrNull()
            orders?.isVisible == true
        }
        return main.get() to orders!!
    }

    private fun list(fragment: GroupOrderListFragment, count: Int): RecyclerView {
        // This polls the adapter's data rather than the views; idle then lets the RecyclerView lay
        // out its rows, so view holders exist for row and openDetail.
        waitFor("$count orders") { fragment.adapter.data.size == count }
        idle()
        return fragment.requireView().findViewById(R.id.rc_order)
    }

    /**
     * Expects exactly one order and returns the view with [id] inside its first row.
     */
    private fun row(fragment: GroupOrderListFragment, id: Int): View =
        list(fragment, 1).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)

    /** A row of the 拼团订单 tab. */
    private fun openDetail(): GroupOrderDetailActivity {
        val (main, orders) = ordersTab()
        // Clicking the row starts the detail from main; launch builds the detail from that intent,
        // and the product name showing means its order has loaded.
        list(orders, 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return launch(GroupOrderDetailActivity::class.java, started(main, GroupOrderDetailActivity::class.java))
            .also { d -> waitFor("detail") { shown(d).contains("赤霞珠干红葡萄酒") } }
    }

    @Test
    fun ordersTabListsMyGroupOrdersByState() {
        // This creates one order for the seed user and one group opened by user 10002 on gb2; only
        // the first belongs in this tab, so the list must settle at one row.
        openGroupOrder()
        GroupFixture.openGroup("10002", "gb2")
        val (_, orders) = ordersTab()
        list(orders, 1)
        val text = texts(orders.requireView()).joinToString("|")
        // The joined texts fix the row's order: state, product, quantity, paid amount, then the
        // two buttons.
        assertTrue(text, text.contains("待支付|赤霞珠干红葡萄酒|数量：x750ml|实付￥99.00|邀请好友|去支付"))
        orders.requireView().findViewById<TabLayout>(R.id.order_tab).getTabAt(1)!!.select()
        // Tab 1 (拼团中) is empty because the only order is still 待支付.
        waitFor("拼团中: none") { texts(orders.requireView()).contains("暂无数据") }
    }

    @Test
    fun refreshAndLoadMoreStopAtTheLastPage() {
        openGroupOrder()
        val (_, orders) = ordersTab()
        list(orders, 1)
        val refresh = orders.requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh)
        // pull returns whatever the start call returned, and it waits for the pull to finish only
        // when that pull was accepted.
        assertTrue(GroupFixture.pull(refresh) { refresh.autoRefresh() })
        assertTrue(GroupFixture.pull(refresh) { refresh.autoLoadMore() })
        assertTrue("the last page is met", GroupFixture.pull(refresh) { refresh.autoLoadMore() })
        // Once the layout has been marked as having no more data, autoLoadMore refuses and pull
        // returns false without waiting.
        assertFalse("no more data", GroupFixture.pull(refresh) { refresh.autoLoadMore() })
        list(orders, 1)
    }

    @Test
    fun rowPayAndShare() {
        val orderId = openGroupOrder()
        val (main, orders) = ordersTab()
        // iv_ticket is the row's pay button: it starts PayWeChatActivity with orderType "12" and
        // this order's id.
        row(orders, R.id.iv_ticket).performClick()
        val pay = started(main, PayWeChatActivity::class.java)
        assertEquals("12", pay.getStringExtra("orderType"))
        assertEquals(orderId, pay.getStringExtra("orderId"))
        row(orders, R.id.item_group_order_share).performClick()
        // The share path, read from the last captured request, must name the order's group
        // instance and the seed user.
        assertTrue(GroupFixture.sharedPath(), GroupFixture.sharedPath().contains(GroupFixture.instanceOf(orderId)) && GroupFixture.sharedPath().contains("uid=10001"))
    }

    @Test
    fun paidStateButtonsStayHiddenOnUnpaidOrdersYetAnswer() {
        // 取货码, 取消订单 and 申请售后 show only for 拼团中/待取货/已取货, which need a payment the stand-in never completes
        openGroupOrder()
        val (main, orders) = ordersTab()
        val ids = listOf(R.id.item_group_order_free, R.id.item_group_order_keyboard, R.id.item_group_order_service)
        // performClick still runs a hidden view's listener, so each button's handler is checked
        // even though none is shown.
        ids.forEach { assertFalse(row(orders, it).isShown) }
        row(orders, R.id.item_group_order_free).performClick()
        started(main, PickUpCodeShopListActivity::class.java)
        row(orders, R.id.item_group_order_keyboard).performClick()
        assertTrue(TestSupport.dialogText().contains("确定取消订单吗?"))
        // The cancel dialog is dismissed so that the after-sale question is the dialog read next.
        ShadowDialog.getLatestDialog().dismiss()
        row(orders, R.id.item_group_order_service).performClick()
        assertTrue(TestSupport.dialogText().contains("确定申请售后吗?"))
    }

    @Test
    fun detailShowsOrderAndCopiesItsCode() {
        val orderId = openGroupOrder()
        val detail = openDetail()
        val text = shown(detail)
        assertTrue(text, text.contains("待支付") && text.contains("￥99.00") && text.contains(orderId) && text.contains("邀请好友参团"))
        // The member list holds three entries for this order, and the ll_time row stays hidden for
        // a 待支付 order.
        assertEquals(3, detail.findViewById<RecyclerView>(R.id.rec_group_member).adapter!!.itemCount)
        assertFalse(detail.findViewById<View>(R.id.ll_time).isShown)
        tap(detail.window.decorView, "复制")
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        assertEquals(orderId, (detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun detailPaysAndInvites() {
        openGroupOrder()
        val detail = openDetail()
        tap(detail.window.decorView, "去支付")
        // The detail pays with orderType "13", where the list row uses "12".
        assertEquals("13", started(detail, PayWeChatActivity::class.java).getStringExtra("orderType"))
        tap(detail.window.decorView, "邀请好友")
        tap(detail.window.decorView, "邀请好友参团")
        // Each invite button hands WeChat one request; sent was cleared in setUp, so a count of
        // two means both taps shared.
        assertEquals(2, GroupFixture.sent.size)
        assertTrue(GroupFixture.sharedPath(), GroupFixture.sharedPath().contains("uid=10001"))
    }

    /** The detail of my group order once it is in [state] (paid, made, picked up: set as payment and the shop would). */
    private fun detailIn(state: String): GroupOrderDetailActivity = GroupFixture.setState(openGroupOrder(), state).let { openDetail() }

    /** [button] on [detail] tapped and its [question] confirmed: the server's [answer] is toasted. */
    private fun confirm(detail: Activity, button: String, question: String, answer: String) {
        tap(detail.window.decorView, button)
        // The confirm dialog is found by its question text rather than taken as the latest dialog,
        // and then its 确定 is tapped.
        tap(GroupFixture.dialogWith(question).window!!.decorView, "确定")
        // The toast is the server's reply, so the wait ends only once the request has come back.
        waitFor(answer) { ShadowToast.getTextOfLatestToast() == answer }
    }

    @Test
    fun madeGroupShowsItsPickUpCodeAndCancels() {
        // setState moves the order to 待取货 before the detail opens, so the detail loads with the
        // paid-state buttons.
        val detail = detailIn("待取货")
        tap(detail.window.decorView, "查看取货码")
        val code = launch(PickUpCodeShopListActivity::class.java, started(detail, PickUpCodeShopListActivity::class.java))
        // The code image is set asynchronously; a drawable on iv_code shows that the pick-up code
        // has loaded.
        waitFor("pick-up code") { code.findViewById<ImageView>(R.id.iv_code).drawable != null }
        confirm(detail, "取消订单", "确定取消订单吗?", "订单已取消")
        assertTrue(detail.isFinishing)
    }

    @Test
    fun pickedUpOrderTakesAnAfterSaleRequest() = confirm(detailIn("已取货"), "申请售后", "确定申请售后吗?", "售后申请已提交")

    @Test
    fun detailOfUnknownOrderFails() {
        // G0 names no order on the server, so the detail's load fails and it shows a failure
        // toast.
        launch(GroupOrderDetailActivity::class.java, android.content.Intent().putExtra("orderId", "G0"))
        waitFor("fail") { ShadowToast.getTextOfLatestToast() == "加载失败，请重试" }
    }

    @Test
    fun detailAfterPaymentLeavesToTheOrderCenter() {
        val orderId = openGroupOrder()
        // PayResultActivity's 查看订单 for a joined group (orderType "11")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Any activity can call the router; orderType "11" routes to the group order detail.
        RouterManager.routerToOrder(host, orderId, "11")
        val detail = launch(GroupOrderDetailActivity::class.java, started(host, GroupOrderDetailActivity::class.java))
        waitFor("detail") { shown(detail).contains("赤霞珠干红葡萄酒") }
        detail.findViewById<View>(R.id.iv_left).performClick()
        // Leaving this detail opens MainActivity with orderType 2 rather than just finishing.
        assertEquals(2, started(detail, MainActivity::class.java).getIntExtra("orderType", 0))
    }

    @Test
    fun standaloneListActivity() {
        // nothing in the app starts GroupOrderListActivity
        openGroupOrder()
        // Launched with no intent extras, the page lists the seed user's orders by itself.
        val page = launch(GroupOrderListActivity::class.java)
        waitFor("orders") { shown(page).contains("实付￥99.00") }
        assertTrue(shown(page).startsWith("拼团订单"))
        page.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(page.isFinishing)
    }
}
