/*
 * Robolectric tests for the payment screens, run with the real WeChat SDK. setUp replaces
 * WeChatManager's api with a proxy that notes every sendReq request in sent and forwards every
 * call to the real IWXAPI, so tests can read back the PayReq the app built. WeChat's answers go in
 * the way the SDK delivers them: MMessageActV2.send aims at one of the app's wxapi entry
 * activities, and the intent it starts is launched. Orders are made and read on the fake server
 * through ShopFixture. Each test checks which screen a step starts, the extras that intent
 * carries, and the state the server keeps for the order.
 */
package com.company.xiaojiuwo.ui.topay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.manager.wechat.entity.request.WeChatPayBean
import com.company.xiaojiuwo.ui.common.ui.activity.WebViewActivity
import com.company.xiaojiuwo.ui.cutprice.ui.CutActiveChangeDetailActivity
import com.company.xiaojiuwo.ui.groupbuy.ui.activity.GroupBuyPayResultActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.ui.activity.OrderDetailActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeShopListActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.company.xiaojiuwo.ui.topay.ui.activity.PayActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayResultActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.wxapi.WXEntryActivity
import com.company.xiaojiuwo.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.security.MessageDigest

/** Pay screens, and the WeChat app as the host that answers them (its answers come in through the app's wxapi entries). */
@RunWith(RobolectricTestRunner::class)
class PayTest {

    /**
     * Requests handed to IWXAPI.sendReq, in order. JUnit builds a new instance for each test, so
     * the list starts empty every time. Tests use single() or removeAt(0) on it, so an extra
     * request makes them fail.
     */
    private val sent = mutableListOf<BaseReq>()
    /**
     * A bare Activity that serves as the starting context for RouterManager and for hand-built
     * intents, so that next(host) gives back the pay intent.
     */
    private lateinit var host: Activity

    @Before
    fun setUp() {
        TestSupport.freshServer()
        // The seed user is user "10001", the userId the order helpers post with.
        TestSupport.loginSeedUser()
        // the real SDK handles everything; what the app asks WeChat for is noted on the way
        val real = WeChatManager.api!!
        // set(null, …) writes the static "api" field by reflection, so every caller of
        // WeChatManager.api gets the recording proxy from now on.
        WeChatManager::class.java.getDeclaredField("api").apply { isAccessible = true }.set(null,
            Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
                if (m.name == "sendReq") sent.add(args[0] as BaseReq)
                // A Proxy passes null args for methods that take no parameters; the empty array
                // lets those calls be forwarded as well.
                m.invoke(real, *(args ?: arrayOf()))
            })
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** An unpaid self-pickup order of [cid] made by the user (the submit screen's request); its id. */
    private fun order(cid: String = "1001"): String {
        // Puts one unit of the commodity in the cart, then commits a self-pickup order
        // ("deliveryType" "2") and returns the orderId from the response's data.
        ShopFixture.post("api/rest/1.0/shoppingCartNew/addAtonce", "userId" to "10001", "shopId" to "1", "commodityId" to cid, "number" to 1)
        return ShopFixture.post("api/rest/1.0/order/commitOrder", "userId" to "10001", "stationId" to "1", "commitType" to "2",
            "deliveryType" to "2")["data"].asJsonObject["orderId"].asString
    }

    /**
     * The order's state as the server's detail call reports it. The tests expect "1" both before
     * and after WeChat answers.
     */
    private fun state(orderId: String) =
        ShopFixture.post("api/rest/1.0/order/detail", "orderId" to orderId)["data"].asJsonObject["orders"].asJsonObject["state"].asString

    /** The pay screen as the app's pay route opens it. */
    private fun openPay(orderId: String, amount: Float, type: String = "00", zero: Boolean = true, bean: WeChatPayBean? = null): PayWeChatActivity {
        // The fixed arguments are a pay time of 900000 and an empty fourth argument. The pay
        // screen is launched from the exact intent the route started on host.
        RouterManager.routerToPayActivity(host, orderId, type, "", amount, 900000, zero, bean)
        return launch(PayWeChatActivity::class.java, next(host)!!)
    }

    /** What WeChat sends to this app's [entry] activity (the SDK's own message channel), and the entry handling it. */
    private fun <T : Activity> weChatSends(entry: Class<T>, fill: (Bundle) -> Unit): T {
        val app = RuntimeEnvironment.getApplication()
        // send() only starts the entry activity, so its intent is taken from the application
        // shadow, given the token extra, and launched. The entry then handles the bundle filled by
        // fill.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = entry.name
            content = "weixin://sendresp?appid=${WeChatManager.APP_ID}"
            bundle = Bundle().also(fill)
        })
        val intent = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        return launch(entry, intent)
    }

    /**
     * Writes a PayResp with the given errCode into the bundle and delivers it to
     * WXPayEntryActivity.
     */
    private fun weChatPays(errCode: Int) = weChatSends(WXPayEntryActivity::class.java) { PayResp().apply { this.errCode = errCode }.toBundle(it) }

    /**
     * Takes the next intent started from the activity, checks its target class, and returns it so
     * a test can read its extras.
     */
    private fun started(from: Activity, cls: Class<*>): Intent = next(from)!!.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * Uppercase hex with two digits per byte; for example, byte 0x0a becomes "0A".
     */
    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }

    @Test
    fun payScreenAsksWeChatToPayWithTheServersFields() {
        val id = order()
        openPay(id, 499f)
        waitFor("pay request") { sent.isNotEmpty() }
        val req = sent.single() as PayReq
        assertEquals("wx00000000demo0000", req.appId)
        assertEquals("1900000000", req.partnerId)
        assertEquals("Sign=WXPay", req.packageValue)
        assertTrue(req.prepayId.startsWith("wx"))
        // Rebuilds the signature from the request's own fields, with the keys in alphabetical
        // order and the server's key appended. A mismatch in any field or in the order of the
        // fields fails the test.
        assertEquals(md5("appid=${req.appId}&noncestr=${req.nonceStr}&package=Sign=WXPay&partnerid=${req.partnerId}" +
            "&prepayid=${req.prepayId}&timestamp=${req.timeStamp}&key=demo-shop-sign-key"), req.sign)
        // Sending the pay request leaves the order unpaid on the server.
        assertEquals("1", state(id))
    }

    @Test
    fun weChatsAnswerRoutesToTheResult() {
        val id = order()
        val pay = openPay(id, 499f)
        waitFor("pay request") { sent.isNotEmpty() }
        // A successful answer finishes both the entry and the pay screen, and the pay screen
        // starts the result screen with the success flag and the orderId.
        val entry = weChatPays(BaseResp.ErrCode.ERR_OK)
        assertTrue(entry.isFinishing)
        assertTrue(pay.isFinishing)
        val result = started(pay, PayResultActivity::class.java)
        assertTrue(result.getBooleanExtra("isPaySuccess", false))
        assertEquals(id, result.getStringExtra("orderId"))
        val screen = launch(PayResultActivity::class.java, result)
        assertTrue(shown(screen).contains("支付成功"))
        waitFor("lottery entry") { screen.findViewById<View>(R.id.ll_go_lottery).isShown }   // 499 ≥ 199
        assertEquals("1", state(id))   // only the server marks orders paid, and it never does
    }

    @Test
    fun cancelledOrFailedPayShowsFailure() {
        // Each code gets a new order of commodity 1005 at 88. On failure the result screen hides
        // both the amount row and the lottery entry.
        for (code in listOf(BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM)) {
            val pay = openPay(order("1005"), 88f)
            weChatPays(code)
            val screen = launch(PayResultActivity::class.java, started(pay, PayResultActivity::class.java))
            assertTrue(shown(screen).contains("支付失败"))
            assertFalse(screen.findViewById<View>(R.id.tv_pay_money).isShown)
            assertFalse(screen.findViewById<View>(R.id.ll_go_lottery).isShown)
        }
    }

    @Test
    fun answerRoutesByOrderType() {
        // Passing a ready bean means no server call is needed: the PayReq is already in sent when
        // launch returns. It is removed at once, so the next round starts with an empty list.
        val bean = WeChatPayBean("wx00000000demo0000", "n", "Sign=WXPay", "1900000000", "wx1", "S", "1", "g1")
        // Order type picks the screen after a paid answer: "10" goes to the group-buy result and
        // "30" to the pickup-code shop list. Both get the orderId.
        for ((type, screen) in listOf("10" to GroupBuyPayResultActivity::class.java, "30" to PickUpCodeShopListActivity::class.java)) {
            val pay = openPay("g1", 10f, type, false, bean)
            assertTrue(sent.removeAt(0) is PayReq)
            weChatPays(BaseResp.ErrCode.ERR_OK)
            assertEquals("g1", started(pay, screen).getStringExtra("orderId"))
        }
        // For type "50" a cancel starts no screen. The pay screen sets RESULT_OK with a false
        // success flag and finishes.
        val pay = openPay("c1", 10f, "50", false, bean)
        weChatPays(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        assertFalse(shadowOf(pay).resultIntent.getBooleanExtra("isPaySuccess", true))
        assertTrue(pay.isFinishing)
    }

    @Test
    fun payRefusedByTheServerShowsWhy() {
        val id = order()
        // Cancelling first makes the server refuse to pay; the app shows the server's message and
        // never calls WeChat.
        ShopFixture.post("api/rest/1.0/order/cancel", "orderId" to id)
        openPay(id, 499f)
        waitFor("refusal") { ShopFixture.toast() == "订单已取消" }
        assertTrue(sent.isEmpty())
    }

    @Test
    fun payNeedsAnAmount() {
        RouterManager.routerToPayActivity(host, order(), "00", "", 0f, 900000, true)
        // The "payAmount" extra is removed before launch, so the screen gets no amount at all. It
        // shows a toast and closes without sending anything.
        val pay = launch(PayWeChatActivity::class.java, next(host)!!.apply { removeExtra("payAmount") })
        assertEquals("支付金额不正确", ShopFixture.toast())
        assertTrue(pay.isFinishing)
        assertTrue(sent.isEmpty())
    }

    @Test
    fun zeroPayIsRefusedForAnOrderThatCostsMoney() {
        val id = order()
        // Zero pay is allowed by the route, but the server rejects it because the order has a
        // price. The screen stays open and the order stays in state "1".
        val pay = openPay(id, 0f)
        waitFor("refusal") { ShopFixture.toast() == "订单金额不为0，请使用微信支付" }
        assertFalse(pay.isFinishing)
        assertTrue(sent.isEmpty())
        assertEquals("1", state(id))
    }

    @Test
    fun payActivityUnionPayAnswersUnpaidAndWeChatAsks() {
        val id = order()
        val intent = Intent(host, PayActivity::class.java).putExtra("orderId", id).putExtra("orderType", "00")
            .putExtra("payAmount", 499f).putExtra("payTime", 900000L)
        val pay = launch(PayActivity::class.java, intent)
        // The amount is shown with two decimals, so 499f becomes 499.00.
        assertEquals("￥499.00", pay.findViewById<TextView>(R.id.tv_pay_money).text.toString())
        // Choosing the card-network option and paying opens a failed result at once, without any
        // WeChat request.
        pay.findViewById<View>(R.id.rl_up_pay).performClick()
        pay.findViewById<View>(R.id.tv_pay).performClick()
        idle()
        val result = started(pay, PayResultActivity::class.java)
        assertFalse(result.getBooleanExtra("isPaySuccess", true))
        assertEquals("1", state(id))
        // The same intent is launched again because the first screen has moved on. This time
        // WeChat is chosen, and exactly one PayReq must go out.
        val again = launch(PayActivity::class.java, intent)
        again.findViewById<View>(R.id.rl_wechart_pay).performClick()
        again.findViewById<View>(R.id.tv_pay).performClick()
        waitFor("pay request") { sent.isNotEmpty() }
        assertTrue(sent.single() is PayReq)
        // Going back from the pay screen opens MainActivity with "orderType" 0 and finishes.
        again.findViewById<View>(R.id.iv_left).performClick()
        assertEquals(0, started(again, MainActivity::class.java).getIntExtra("orderType", -1))
        assertTrue(again.isFinishing)
    }

    @Test
    fun resultScreenLeadsToOrderHomeOrLottery() {
        val intent = Intent(host, PayResultActivity::class.java).putExtra("orderId", "o1").putExtra("orderType", "00")
            .putExtra("isPaySuccess", true).putExtra("payAmount", 300f)
        var screen = launch(PayResultActivity::class.java, intent)
        waitFor("lottery entry") { screen.findViewById<View>(R.id.ll_go_lottery).isShown }
        screen.findViewById<View>(R.id.tv_go_lottery).performClick()
        assertEquals("抽奖", started(screen, WebViewActivity::class.java).getStringExtra("title"))
        screen.findViewById<View>(R.id.tv_check_order).performClick()
        val detail = started(screen, OrderDetailActivity::class.java)
        assertEquals("o1", detail.getStringExtra("orderId"))
        assertTrue(detail.getBooleanExtra("isFromPay", false))
        // Checking the order finishes the result screen, so it is launched again to test the home
        // button.
        assertTrue(screen.isFinishing)
        screen = launch(PayResultActivity::class.java, intent)
        screen.findViewById<View>(R.id.tv_go_home).performClick()
        started(screen, MainActivity::class.java)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun weChatAuthAnswerReachesTheLoginObservers() {
        val entry = weChatSends(WXEntryActivity::class.java) { SendAuth.Resp().apply { code = "auth-1" }.toBundle(it) }
        // idle() runs pending main-looper work before the auth LiveData value is read.
        idle()
        assertEquals("auth-1", (WeChatManager.isAuthSuccess().value as SendAuth.Resp).code)
        assertTrue(entry.isFinishing)
    }

    @Test
    fun weChatMessageOpensTheBargainOrder() {
        fun show(ext: String) = weChatSends(WXEntryActivity::class.java) {
            // messageExt carries the JSON that names the bargain order. WXAppExtendObject gives
            // the message the type that the entry reads.
            ShowMessageFromWX.Req().apply { message = WXMediaMessage(WXAppExtendObject()).apply { messageExt = ext } }.toBundle(it)
        }
        val entry = show("""{"orderId":"h1","userId":"10002"}""")
        val intent = started(entry, CutActiveChangeDetailActivity::class.java)
        assertEquals("h1", intent.getStringExtra("orderId"))
        assertEquals("10002", intent.getStringExtra("userId"))
        assertTrue(entry.isFinishing)
        // Text that is not JSON starts nothing, and the entry still finishes.
        val bad = show("not json")
        assertNull(next(bad))
        assertTrue(bad.isFinishing)
    }
}
