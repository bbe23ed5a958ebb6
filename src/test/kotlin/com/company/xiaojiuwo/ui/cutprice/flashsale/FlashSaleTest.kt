/*
 * Drives the flash-sale screens through Robolectric against a fake server that each test resets
 * and logs the seed user into. It covers the routed list, switching sessions, the hand-off from a
 * row to the product page, the pay screen and its pickup shops. The live session is picked from
 * the test JVM's local hour, and every expected name, price and sold percentage switches on that
 * flag. The expectations therefore assume the server picks its running session by the same
 * before-noon rule. Screens open in the app's own order: route to list, list or product page to
 * pay screen, then pay screen to the WeChat pay screen.
 */
package com.company.xiaojiuwo.ui.cutprice.flashsale

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.cutprice.Area
import com.company.xiaojiuwo.ui.cutprice.Area.route
import com.company.xiaojiuwo.ui.cutprice.Area.started
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSaleActivity
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSalePayActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.order.Orders
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalTime

@RunWith(RobolectricTestRunner::class)
class FlashSaleTest {

    /** The running session by the server clock, its first product (seed) and the other session. */
    private val morning = LocalTime.now().hour < 12
    private val running = if (morning) "fs1" else "fs3"
    private val runningName = if (morning) "浓香窖藏 52度" else "赤霞珠干红葡萄酒"
    private val otherName = if (morning) "赤霞珠干红葡萄酒" else "浓香窖藏 52度"

    @Before
    fun setUp() {
        // Each test starts from the server's seeded state, so sold counts and per-user purchases
        // begin at zero; the list test relies on this when it expects 已售0%.
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /**
     * Launches the intent that the routed page started, as the app's router would. It returns only
     * once the running session's first product is rendered, so callers can read rows without
     * waiting again.
     */
    private fun openList(): FlashSaleActivity = launch(FlashSaleActivity::class.java, started(route("FlashSaleActivity"), FlashSaleActivity::class.java))
        .also { page -> waitFor("products") { shown(page).contains(runningName) } }

    /**
     * idle() lets the pending layout pass run, because findViewHolderForAdapterPosition returns
     * null for rows that are not yet laid out.
     */
    private fun rows(page: Activity, id: Int) = page.findViewById<RecyclerView>(id).also { idle() }

    /** The pay screen as the product page's 立即抢购 opens it. */
    private fun payScreen(): FlashSalePayActivity {
        // Uses the same extras the list row sends (type 1, an empty commodityId and the running
        // activityId), as rowOpensTheFlashSaleProduct asserts, so the product page opens without
        // going through the list.
        val detail = launch(ProductDetailActivity::class.java, Intent().putExtra("commodityId", "").putExtra("type", 1)
            .putExtra("activityId", running).putExtra("flashSaleProductImageUrl", "fs.png"))
        waitFor("product") { shown(detail).contains(runningName) }
        tap(detail.window.decorView, "立即抢购")
        // The pay screen is launched from the intent the product page started after the tap, so
        // its extras are whatever the buy button put there.
        return launch(FlashSalePayActivity::class.java, started(detail, FlashSalePayActivity::class.java))
    }

    /** What another user (10002) already bought of [activityId]. */
    private fun bought(activityId: String, times: Int, userId: String = "10002") = repeat(times) {
        // Each call commits one order as another user, so the session's sold count rises by one
        // while the logged-in user's own purchases stay as they were; with times 0 nothing is
        // posted.
        Area.post("api/rest/1.0/order/commitOrder", "userId" to userId, "deliveryType" to "7", "activityId" to activityId)
    }

    @Test
    fun routeNeedsLogin() {
        // With no user signed in, the route must lead to login instead of the list.
        UserInfoManager.logout()
        started(route("FlashSaleActivity"), LoginActivity::class.java)
    }

    @Test
    fun routeShowsBannerSessionsCountdownAndProducts() {
        val page = openList()
        val text = shown(page)
        // A fresh server has sold nothing, so the running product reads 已售0%.
        assertTrue(text, text.contains("进行中") && text.contains("抢购中") && text.contains("还剩") && text.contains("马上抢") && text.contains("已售0%"))
        // The other session is still upcoming in the morning and already over in the afternoon.
        assertTrue(text, text.contains(if (morning) "即将开始" else "已结束"))
        // A remainTime above zero shows the countdown was given a future end for the running
        // session.
        assertTrue(page.findViewById<CountdownView>(R.id.cdv).remainTime > 0)
        assertTrue(page.findViewById<View>(R.id.banner).isShown)
    }

    @Test
    fun shopNotTakingPartShowsNoticeAndOkCloses() {
        // Shop 2 does not take part in the sale. The list is therefore launched directly rather
        // than through openList, which would wait for products that never appear.
        SPUtils.getInstance().put("shopID", "2")
        val page = launch(FlashSaleActivity::class.java, started(route("FlashSaleActivity"), FlashSaleActivity::class.java))
        tap(Area.dialogWith("本门店暂不参加此活动，请切换至其他门店购买"), "确定")
        assertTrue(page.isFinishing)
    }

    @Test
    fun pickTheOtherSession() {
        val page = openList()
        // In the morning the running session is tab 0 and the other session is tab 1; in the
        // afternoon the positions are reversed.
        rows(page, R.id.rv_flash_sale_time).findViewHolderForAdapterPosition(if (morning) 1 else 0)!!.itemView.performClick()
        waitFor("other session") { shown(page).contains(otherName) }
        val text = shown(page)
        // An upcoming session shows a start countdown and 未开始 buttons; an ended one shows 已结束 and
        // no remaining-stock text.
        assertTrue(text, if (morning) text.contains("即将开始|距离开始") && text.contains("未开始") else text.contains("已结束") && !text.contains("还剩"))
    }

    @Test
    fun rowOpensTheFlashSaleProduct() {
        val page = openList()
        rows(page, R.id.rv_flash_sale).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val product = started(page, ProductDetailActivity::class.java)
        assertEquals(1, product.getIntExtra("type", 0))
        assertEquals(running, product.getStringExtra("activityId"))
        assertEquals("", product.getStringExtra("commodityId"))
    }

    @Test
    fun resumeReloadsWhatWasSold() {
        // Built with a controller instead of launch so that the same activity instance can later
        // be paused and resumed.
        val controller = Robolectric.buildActivity(FlashSaleActivity::class.java, started(route("FlashSaleActivity"), FlashSaleActivity::class.java)).setup()
        waitFor("products") { shown(controller.get()).contains(runningName) }
        bought(running, 2)
        // The sold figure is expected to change only after this pause/resume cycle makes the list
        // load again.
        controller.pause().resume()
        // 2 of 50 is exactly 4%; 2 of 60 is about 3.3, which shows as 3%.
        waitFor("sold") { shown(controller.get()).contains(if (morning) "已售4%" else "已售3%") } // 2 of 50 / of 60
    }

    @Test
    fun payScreenShowsTheFlashPrice() {
        val pay = payScreen()
        val text = shown(pay)
        // The flash price is written with one decimal and the original price with none, matching
        // how each appears on screen.
        val (price, original) = if (morning) "239.0" to "329" else "99.0" to "168"
        assertTrue(text, text.contains(runningName) && text.contains("￥$price") && text.contains("x1") && text.contains("应付 ¥ $price"))
        // The saving is the original price less the flash price. In the morning 329 − 239 = 90,
        // shown as -￥90.00; in the afternoon 168 − 99 = 69, shown as -￥69.00.
        assertTrue(text, text.contains("￥$original") && text.contains("-￥%.2f".format(original.toFloat() - price.toFloat())))
    }

    @Test
    fun pickupShopsLoadAndCanBeSwitchedCalledAndOrderedFrom() {
        // Area.device is called before payScreen so that the pickup-shop lookup made when the pay
        // screen opens sees 上海市.
        Area.device("上海市")
        val pay = payScreen()
        waitFor("nearest shop") { shown(pay).contains("人民广场店") }
        tap(pay.window.decorView, "切换门店")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "陆家嘴店")
        waitFor("switched") { shown(pay).contains("陆家嘴店") }
        pay.findViewById<View>(R.id.iv_shop_phone_call).performClick()
        // next returns the intent the page started; the call button is expected to open the
        // dialler with the switched shop's number.
        val dial = next(pay)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000002", dial.data.toString())
        tap(pay.window.decorView, "去支付")
        var orderId: String? = null
        // Polls until the pay screen is started with an orderId, because the order comes from a
        // server call that completes later.
        waitFor("pay") { orderId = next(pay)?.getStringExtra("orderId"); orderId != null }
        // Reads the order back from the server to prove that the switched shop was sent with the
        // submission, not just shown on the label.
        val order = Orders.call("order/detail", """{"orderId":"$orderId"}""")["data"].asJsonObject["orders"].asJsonObject
        assertEquals("陆家嘴店", order["stationName"].asString)
    }

    @Test
    fun locationErrorsSaySoOrOfferTheSettings() = Area.locationErrors { payScreen() }

    @Test
    fun submitOpensPayAndTheLimitIsKept() {
        val pay = payScreen()
        tap(pay.window.decorView, "去支付")
        var intent: Intent? = null
        waitFor("pay") { intent = next(pay); intent != null }
        assertEquals(PayWeChatActivity::class.java.name, intent!!.component!!.className)
        assertEquals("30", intent!!.getStringExtra("orderType"))
        assertEquals(running, intent!!.getStringExtra("activityId"))
        // The first submit already made one order for 10001, and this post adds a second, reaching
        // the limit of two. The next submit would be a third and must be refused.
        bought(running, 1, "10001") // the seed's limit is two each
        tap(pay.window.decorView, "去支付")
        // The refusal appears only as a toast, so the test waits for its text rather than for a
        // new screen.
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "每人限购2件" }
    }
}
