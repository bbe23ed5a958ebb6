/*
 * Checks what OrderDetailActivity shows for an order in each state and delivery type, and what its
 * buttons do. Orders are created and pushed into states through Orders, then opened by id with
 * open. open waits until rl_content is visible, so every assertion runs on a loaded order. The
 * confirm helper drives the yes/no dialogs that close the screen, and started checks which screen
 * the last Intent targets. Expected text is read through shown(), which joins visible text with
 * "|".
 */
package com.company.xiaojiuwo.ui.order

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Point
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.find
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.ui.activity.OrderDetailActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeShopListActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.tencentmap.mapsdk.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** One order (OrderDetailActivity): what it shows per state and delivery type, and what can be done with it. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /**
     * Most screens can only be checked once the order has loaded. Waiting for rl_content to be
     * shown stops the test from asserting on the empty layout.
     */
    private fun open(intent: Intent): OrderDetailActivity = launch(OrderDetailActivity::class.java, intent).also { detail ->
        waitFor("order shown") { detail.findViewById<View>(R.id.rl_content).isShown }
    }

    /** Opened as the pick-up code screen, the routes and the pay result open it. */
    private fun open(orderId: String, fromPay: Boolean = false) =
        open(Intent().putExtra("orderId", orderId).putExtra("isFromPay", fromPay))

    /**
     * Returns the text of a single TextView as a String, for exact comparisons.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun isShown(activity: Activity, id: Int) = activity.findViewById<View>(id).isShown

    /** Taps [button], answers the dialog asking [question] with 确定; the screen closes. */
    private fun confirm(detail: Activity, button: String, question: String) {
        // Finds the button by its label, so a change to the wording breaks this step.
        tap(detail.window.decorView, button)
        // dialogText() reads the latest dialog. Only its start is compared, since the message may
        // run on after the question.
        assertTrue(dialogText().startsWith(question))
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // Every confirmed action here closes the detail screen, and waitFor lets the server call
        // finish first.
        waitFor("screen closed") { detail.isFinishing }
    }

    private fun started(activity: Activity, cls: Class<*>): Intent =
        next(activity)!!.also { assertEquals(cls.name, it.component!!.className) }

    @Test
    fun unpaidPickUpOrderOpenedFromTheList() {
        val id = Orders.commit("1004", "1006", more = ""","coupon":[{"code":"00000000"}]""")
        val main = launch(MainActivity::class.java)
        // Switching the bottom navigation to the order tab shows the list this order is opened
        // from.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_order
        // Searched again on every call, because the list view may not exist yet while the tab is
        // loading. Filtering on isShown skips any hidden view with the same id.
        val list = { find(main.window.decorView) { it.id == R.id.rc_order && it.isShown } as RecyclerView? }
        waitFor("order row") { (list()?.childCount ?: 0) > 0 }
        list()!!.getChildAt(0).performClick()
        val detail = open(started(main, OrderDetailActivity::class.java))
        assertTrue(shown(detail), shown(detail).contains("待付款"))
        // A fresh order has just under 30 minutes left, so the countdown reads 29分 and some number
        // of seconds.
        waitFor("countdown") { Regex("您的订单已生成，请在29分\\d+秒内完成支付,订单超时未支付自动取消").matches(text(detail, R.id.tv_order_desc)) }
        // picked up at the shop: the shop and its place on the map, no delivery address
        assertTrue(shown(detail).contains("人民广场店|上海市黄浦区人民大道1号|门店电话：4000000000"))
        assertFalse(isShown(detail, R.id.ll_receive_address))
        val map = detail.findViewById<MapView>(R.id.mapview)
        assertTrue(map.isShown)
        val center = map.map.projection.fromScreenLocation(Point(map.width / 2, map.height / 2))
        // The map must be centred on the shop's coordinates to within 1e-6 degrees; the center is
        // read as the screen midpoint converted back to a position.
        assertEquals(31.2304, center.latitude, 1e-6)
        assertEquals(121.4737, center.longitude, 1e-6)
        assertTrue(shown(detail), shown(detail).contains("赤霞珠干红葡萄酒|￥128.00|x 1"))
        assertTrue(shown(detail).contains("小麦精酿啤酒|￥59.00|x 1"))
        // Of the amounts shown, 187.00 less 44.10 gives 142.90, and 44.10 equals the 39.10
        // new-user cut plus the 5.00 pick-up reduction.
        assertTrue(shown(detail), shown(detail).contains("商品总额|¥ 187.00|优惠金额|¥ 44.10|到店自取立减|-￥5.00|实付金额|¥ 142.90"))
        assertTrue(shown(detail).contains("订单编号：$id"))
        // An unpaid order offers pay and cancel but no pick-up code.
        assertTrue(isShown(detail, R.id.tv_pay) && isShown(detail, R.id.tv_cancel) && !isShown(detail, R.id.tv_check_num))
    }

    @Test
    fun deliveryShowsTheAddressAnyShopPickUpNeitherAddressNorShop() {
        // Orders.delivered() gives an order with a delivery address. It shows that address and no
        // map.
        val delivered = open(Orders.delivered())
        assertTrue(shown(delivered), shown(delivered).contains("张三|13900000000|上海市 上海市 黄浦区 南京东路1号"))
        assertFalse(isShown(delivered, R.id.rl_map))
        // Delivery type 7, ordering from any shop, shows no address, no map and no shop block.
        val anyShop = open(Orders.commit(delivery = "7"))
        assertFalse(isShown(anyShop, R.id.ll_receive_address) || isShown(anyShop, R.id.rl_map) || isShown(anyShop, R.id.ll_shop_info))
        // A product in a seckill order gets the [秒杀] prefix.
        assertTrue(shown(anyShop), shown(anyShop).contains("[秒杀]|赤霞珠干红葡萄酒"))
    }

    @Test
    fun countdownRunsOut() {
        val id = Orders.commit()
        // made 29 min 57 s ago
        Orders.set(id, "createTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() - 1797000)))
        val detail = open(id)
        waitFor("out of time") { text(detail, R.id.tv_order_desc) == "您的订单已取消" }
    }

    @Test
    fun callTheShopAndCopyTheOrderNumber() {
        val id = Orders.commit()
        val detail = open(id)
        detail.findViewById<View>(R.id.iv_call).performClick()
        // Tapping the phone icon sends an ACTION_DIAL Intent carrying the shop's number as a tel:
        // URI.
        val dial = next(detail)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000000", dial.dataString)
        tap(detail.window.decorView, "复制")
        // The clipboard holds the bare order id, without the 订单编号 label.
        assertEquals(id, detail.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun payOpensThePayScreen() {
        val id = Orders.commit("1004", "1006")
        val detail = open(id)
        tap(detail.window.decorView, "去支付")
        val pay = started(detail, PayWeChatActivity::class.java)
        assertEquals(id, pay.getStringExtra("orderId"))
        // The order detail passes order type "02" to the pay screen.
        assertEquals("02", pay.getStringExtra("orderType"))
        assertEquals(147.9f, pay.getFloatExtra("payAmount", 0f))   // 187 less 1006's new-user 39.10
    }

    @Test
    fun cancelUnpaidAndPaidOrders() {
        val id = Orders.commit()
        confirm(open(id), "取消订单", "确定取消订单吗?")
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
        // A cancelled order is left in state 7.
        assertEquals("7", Orders.state(id))
        val paid = Orders.commit()
        Orders.setState(paid, "2")   // paid, waiting to be picked up
        confirm(open(paid), "取消订单", "确定取消订单吗?")
        // A paid order can still be cancelled here, and it ends in the same state 7.
        assertEquals("7", Orders.state(paid))
    }

    @Test
    fun deleteCancelledOrder() {
        val id = Orders.commit()
        // Cancels the order through the server before the screen opens, so the screen loads it
        // already cancelled.
        Orders.call("order/cancel", """{"orderId":"$id"}""")
        val detail = open(id)
        assertTrue(shown(detail).contains("已取消|您的订单已取消，可以重新下单哟。"))
        confirm(detail, "删除订单", "确定删除订单吗?")
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast())
        // A deleted order is missing from the user's full list, which leaves it empty.
        val orders = Orders.call("order/list", """{"userId":"10001","state":"all"}""")["data"].asJsonObject["orders"].asJsonArray
        assertEquals(0, orders.size())
    }

    @Test
    fun afterSaleForCompletedOrder() {
        val id = Orders.commit()
        Orders.setState(id, "5")
        val detail = open(id)
        assertTrue(shown(detail).contains("已完成|订单交易成功。"))
        // A completed order shows no delete button.
        assertFalse(isShown(detail, R.id.tv_delete))
        confirm(detail, "申请售后", "确定申请售后吗?")
        assertEquals("售后申请已提交", ShadowToast.getTextOfLatestToast())
        // An after-sale request moves the order to state 61.
        assertEquals("61", Orders.state(id))
    }

    @Test
    fun anyShopOrderUnderAfterSaleSaysSo() {
        val id = Orders.commit(delivery = "7").also { Orders.setState(it, "61") }
        // State 61 on a type-7 order shows the refund-waiting text in tv_order_desc.
        assertEquals("您已经进行了退费申请，请等待门店的受理，或拨打门店电话提醒门店处理", text(open(id), R.id.tv_order_desc))
    }

    @Test
    fun pickUpCodeOfThisShopOrOfAnyShop() {
        val shop = Orders.commit().also { Orders.setState(it, "2") }
        val anyShop = Orders.commit(delivery = "7").also { Orders.setState(it, "2") }
        var detail = open(shop)
        tap(detail.window.decorView, "查看取货码")
        // A shop pick-up order opens the single pick-up code screen.
        assertEquals(shop, started(detail, PickUpCodeActivity::class.java).getStringExtra("orderId"))
        detail = open(anyShop)
        tap(detail.window.decorView, "查看取货码")
        // A type-7 order opens the shop list instead, with the same orderId extra.
        assertEquals(anyShop, started(detail, PickUpCodeShopListActivity::class.java).getStringExtra("orderId"))
    }

    @Test
    fun productRowOpensTheProduct() {
        val detail = open(Orders.commit("1006"))
        detail.findViewById<RecyclerView>(R.id.rc_product_detail).getChildAt(0).performClick()
        // The product row passes its commodity id to the product detail.
        assertEquals("1006", started(detail, ProductDetailActivity::class.java).getStringExtra("commodityId"))
    }

    @Test
    fun afterPaymentLeavingGoesToOrderCenter() {
        // isFromPay is true, as when the pay result opens this screen.
        val detail = open(Orders.commit(), fromPay = true)
        detail.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(detail.isFinishing)
        // orderType 0 sends the main screen to the order center's first tab.
        assertEquals(0, started(detail, MainActivity::class.java).getIntExtra("orderType", -1))
    }

    @Test
    fun unknownOrderIsNotShown() {
        // Launched directly rather than through open, because open would wait for content that
        // never appears.
        val detail = launch(OrderDetailActivity::class.java, Intent().putExtra("orderId", "404"))
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "订单不存在" }
        assertFalse(isShown(detail, R.id.rl_content))
    }
}
