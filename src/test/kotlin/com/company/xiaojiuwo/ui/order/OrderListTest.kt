/*
 * Checks the order tab of the main screen: the three order-center tabs, the normal-order list, and
 * the actions available on each row. openOrders builds a new MainActivity through a controller
 * kept in main, switches to the order tab and waits for the list text. That makes it the required
 * first call of any test that uses main. The list is found again on every access, and rows joins
 * the visible text of all rows with "|". Dialog actions are confirmed with confirm; the tests then
 * wait for the toast and for the list to reload.
 */
package com.company.xiaojiuwo.ui.order

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.find
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.cutpriceorder.ui.fragment.OrderCutPriceListFragment
import com.company.xiaojiuwo.ui.groupbuyorder.ui.GroupOrderListFragment
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.ui.activity.OrderDetailActivity
import com.company.xiaojiuwo.ui.order.ui.activity.OrderListActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeShopListActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.views.FloatDragView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The order tab of the main screen: the order center and its normal-order list. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {
    /**
     * Set by openOrders. A test that pauses or resumes the screen must call openOrders before it.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /** Opens the order tab of a new main screen; waits for the list to show [expect]. */
    private fun openOrders(expect: String = "实付金额"): MainActivity {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_order
        // The list may not exist yet while the tab is loading, so a null from list() counts as not
        // ready rather than as a failure.
        waitFor("orders showing $expect") { list(activity)?.let { rows(activity).contains(expect) } ?: false }
        return activity
    }

    /**
     * The view is looked up by id and isShown, so a hidden list with the same id is never
     * returned.
     */
    private fun list(activity: MainActivity) = find(activity.window.decorView) { it.id == R.id.rc_order && it.isShown } as RecyclerView?

    private fun rows(activity: MainActivity) = texts(list(activity)!!).joinToString("|")

    /**
     * Taps 确定 on the most recent dialog; it is called after each question has been checked.
     */
    private fun confirm() = tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")

    @Test
    fun orderCenterTabsAndRouteToATab() {
        val activity = openOrders("暂无订单信息")
        assertTrue(TestSupport.shown(activity).contains("普通订单|砍价订单|拼团订单"))
        tap(activity.window.decorView, "砍价订单")
        // Tab fragments sit inside the main screen's fragments, so the lambda searches their child
        // fragment managers for the first fragment of the class.
        val fragments = { cls: Class<*> -> activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { cls.isInstance(it) } }
        assertTrue(fragments(OrderCutPriceListFragment::class.java).isVisible)
        // a pay flow routes to the group-order tab while the order center already exists
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        // orderType 2 is the third tab, 拼团订单. postMainTabId(3) plus idle() delivers the tab switch
        // to the screen that already exists.
        main.newIntent(Intent(activity, MainActivity::class.java).putExtra("orderType", 2))
        LiveDataManager.postMainTabId(3)
        idle()
        assertTrue(fragments(GroupOrderListFragment::class.java).isVisible)
    }

    @Test
    fun floatingButtonOpensCustomerService() {
        val activity = openOrders("暂无订单信息")
        // Taps the visible floating drag button.
        find(activity.window.decorView) { it is FloatDragView && it.isShown }!!.performClick()
        assertEquals("客服：全局客服", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ordersByStateTab() {
        Orders.commit("1004")
        // Commits a second order of two 1006s and cancels it at once.
        Orders.call("order/cancel", """{"orderId":"${Orders.commit("1006", "1006")}"}""")
        val activity = openOrders()
        // 2 × 59.00 = 118.00, and less the 39.10 new-user cut that gives 78.90. The amount is
        // split over two text views, which is why it reads "¥ 78.|90".
        assertTrue(rows(activity), rows(activity).contains("交易取消|小麦精酿啤酒|￥59.00|x 2|共2件,实付金额:|¥ 78.|90"))
        assertTrue(rows(activity).contains("待付款|赤霞珠干红葡萄酒"))
        tap(activity.window.decorView, "已取消")
        // The cancelled tab should list only the one cancelled order.
        waitFor("cancelled only") { list(activity)!!.adapter!!.itemCount == 1 && !rows(activity).contains("待付款") }
        tap(activity.window.decorView, "待发货")
        waitFor("none waiting for shipment") { rows(activity).contains("暂无订单信息") }
    }

    @Test
    fun refreshAndLoadMore() {
        // Eleven orders: one more than the first page holds, as the waits below show.
        repeat(11) { Orders.commit("1004") }
        val activity = openOrders()
        waitFor("page 1") { list(activity)!!.adapter!!.itemCount == 10 }
        val refresh = find(activity.window.decorView) { it.id == R.id.order_refresh && it.isShown } as SmartRefreshLayout
        refresh.autoLoadMore()
        // Loading more appends the eleventh order.
        waitFor("page 2 appended") { list(activity)!!.adapter!!.itemCount == 11 }
        // Resuming the screen reloads from page 1, which drops the count back to 10.
        main.pause().resume()   // back from an order: the list starts again at page 1
        waitFor("page 1 on return") { list(activity)!!.adapter!!.itemCount == 10 }
        Orders.commit("1004")
        // Runs the main looper for two seconds so the earlier reload can end; an autoRefresh that
        // starts during one is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        refresh.autoRefresh()
        // A refresh also shows only page 1, even with a twelfth order on the server.
        waitFor("page 1 again") { list(activity)!!.adapter!!.itemCount == 10 }
    }

    @Test
    fun orderRowAndProductRowOpenDetail() {
        val id = Orders.commit("1004")
        val activity = openOrders()
        list(activity)!!.getChildAt(0).performClick()
        // The order row's Intent carries the order id.
        assertEquals(id, next(activity)!!.getStringExtra("orderId"))
        (find(list(activity)!!) { it.id == R.id.rc_detail } as RecyclerView).getChildAt(0).performClick()
        val detail = next(activity)!!
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(id, detail.getStringExtra("orderId"))
    }

    @Test
    fun giftLineOpensTheGift() {
        // Committing 1003 twice gives an order whose gift line names 小麦精酿啤酒.
        Orders.commit("1003", "1003")
        val activity = openOrders()
        tap(list(activity)!!, "[赠品]小麦精酿啤酒")
        val product = next(activity)!!
        assertEquals(ProductDetailActivity::class.java.name, product.component!!.className)
        // Tapping the gift line opens the gift's own product, 1006, and not the one ordered.
        assertEquals("1006", product.getStringExtra("commodityId"))
    }

    @Test
    fun deleteCancelledOrder() {
        Orders.call("order/cancel", """{"orderId":"${Orders.commit()}"}""")
        val activity = openOrders()
        // Only a cancelled order shows a visible delete icon.
        find(list(activity)!!) { it.id == R.id.iv_delete && it.isShown }!!.performClick()
        assertTrue(dialogText().startsWith("确定删除订单吗?"))
        confirm()
        waitFor("deleted") { ShadowToast.getTextOfLatestToast() == "订单已删除" }
        // After the delete, the list reloads to the empty message.
        waitFor("list reloaded") { rows(activity).contains("暂无订单信息") }
    }

    @Test
    fun cancelUnpaidAndPaidOrders() {
        val unpaid = Orders.commit()
        // A delivered order set to state 2 is listed under 待发货.
        val paid = Orders.delivered().also { Orders.setState(it, "2") }
        val activity = openOrders()
        assertTrue(rows(activity).contains("待发货"))
        // Two passes, one per order. tap always hits the first 取消订单 still on screen, so each pass
        // cancels a different order.
        for (cancelled in 1..2) {
            ShadowToast.reset()
            // the reload after the first cancel has to end, or the second cancel's autoRefresh is ignored
            waitFor("list settled") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); (find(activity.window.decorView) { it.id == R.id.order_refresh && it.isShown } as SmartRefreshLayout).state == RefreshState.None }
            tap(list(activity)!!, "取消订单")
            assertTrue(dialogText().startsWith("确定取消订单吗?"))
            confirm()
            waitFor("cancelled") { ShadowToast.getTextOfLatestToast() == "订单已取消" }
            // n occurrences of 交易取消 split the text into n + 1 parts, so after the first cancel the
            // text splits into 2 parts.
            waitFor("$cancelled rows show it") { rows(activity).split("交易取消").size == cancelled + 1 }
        }
        // Both the paid order and the unpaid one end in state 7.
        assertEquals(listOf("7", "7"), listOf(Orders.state(paid), Orders.state(unpaid)))
    }

    @Test
    fun afterSaleForCompletedOrder() {
        val id = Orders.commit()
        Orders.setState(id, "5")
        val activity = openOrders()
        assertTrue(rows(activity).contains("交易成功"))
        tap(list(activity)!!, "申请售后")
        assertTrue(dialogText().startsWith("确定申请售后吗?"))
        confirm()
        waitFor("applied") { ShadowToast.getTextOfLatestToast() == "售后申请已提交" }
        // A submitted after-sale request shows as 审核中 on the row.
        waitFor("row shows the review") { rows(activity).contains("审核中") }
    }

    @Test
    fun pickUpCodeOfPaidPickUpOrders() {
        val shop = Orders.commit("1004")
        val anyShop = Orders.commit("1006", delivery = "7")
        Orders.setState(shop, "2")
        Orders.setState(anyShop, "2")
        val activity = openOrders()
        // The later type-7 order is row 0, so the first 查看取货码 opens the shop list for it.
        tap(list(activity)!!, "查看取货码")
        var started = next(activity)!!
        assertEquals(PickUpCodeShopListActivity::class.java.name, started.component!!.className)
        assertEquals(anyShop, started.getStringExtra("orderId"))
        // Row 1 is the shop pick-up order, and its tv_Consult button opens the single pick-up code
        // screen.
        find(list(activity)!!.getChildAt(1)) { it.id == R.id.tv_Consult }!!.performClick()
        started = next(activity)!!
        assertEquals(PickUpCodeActivity::class.java.name, started.component!!.className)
        assertEquals(shop, started.getStringExtra("orderId"))
    }

    @Test
    fun payUnpaidOrder() {
        val id = Orders.commit("1004", "1006")
        val activity = openOrders()
        tap(list(activity)!!, "去支付")
        val pay = next(activity)!!
        assertEquals(PayWeChatActivity::class.java.name, pay.component!!.className)
        assertEquals(id, pay.getStringExtra("orderId"))
        // The list also passes zeroPayEnable as true.
        assertEquals(147.9f, pay.getFloatExtra("payAmount", 0f))   // 187 less 1006's new-user 39.10
        assertTrue(pay.getBooleanExtra("zeroPayEnable", false))
    }

    @Test
    fun standaloneListAndLoggedOut() {
        UserInfoManager.clearUserInfo()
        // Launched directly, outside the main screen; with no user it shows 暂未登录.
        val screen = launch(OrderListActivity::class.java)
        assertTrue(TestSupport.shown(screen).contains("暂未登录"))
        // The back arrow finishes the standalone screen.
        screen.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(screen.isFinishing)
    }
}
