/*
 * Exercises the bargain list and detail screens as the seed user and, after asFriend, as a second
 * user, against a server reset before each test. setUp replaces WeChatManager's static api with a
 * proxy that records each sendReq, so sharing is checked without WeChat installed. Bargains are
 * created either through the UI or directly with Area.join and payNow. openDetail then launches
 * the detail by intent and waits for the text that state should show. Calling asFriend after join
 * shows the same order from the helper's side.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.cutprice.Area.dialogWith
import com.company.xiaojiuwo.ui.cutprice.Area.join
import com.company.xiaojiuwo.ui.cutprice.Area.order
import com.company.xiaojiuwo.ui.cutprice.Area.payNow
import com.company.xiaojiuwo.ui.cutprice.Area.route
import com.company.xiaojiuwo.ui.cutprice.Area.started
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.cutprice.ui.CutActiveActivity
import com.company.xiaojiuwo.ui.cutprice.ui.CutActiveChangeDetailActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.order.Orders
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class CutPriceTest {

    /**
     * Filled by the proxy, and read by inviteFriendsSharesTheMiniProgram.
     */
    private val sent = mutableListOf<BaseReq>()

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
        // what the app hands the WeChat SDK (no WeChat installed)
        val api = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as BaseReq)
            // Each IWXAPI method answers with its type's zero: false for boolean, 0 for int, null
            // otherwise.
            if (m.returnType == java.lang.Boolean.TYPE) false else if (m.returnType == Integer.TYPE) 0 else null
        }
        // set(null, ...) writes the static field, so the app's later WeChat calls reach the proxy.
        WeChatManager::class.java.getDeclaredField("api").apply { isAccessible = true }.set(null, api)
    }

    /**
     * Checks that routing started CutActiveActivity, then launches that same intent.
     */
    private fun openList(): CutActiveActivity = launch(CutActiveActivity::class.java, started(route("CutActiveActivity"), CutActiveActivity::class.java))

    /**
     * Waits for at least one item rather than a fixed count.
     */
    private fun rows(activity: Activity): RecyclerView =
        activity.findViewById<RecyclerView>(R.id.rc_cut).also { list -> waitFor("rows") { list.adapter!!.itemCount > 0 } }

    /** The detail as a list row (activityId, skuId) or an order row / WeChat message (orderId) opens it. */
    private fun openDetail(intent: Intent, shows: String): CutActiveChangeDetailActivity =
        launch(CutActiveChangeDetailActivity::class.java, intent).also { d -> waitFor(shows) { shown(d).contains(shows) } }

    /**
     * Carries only orderId, so the detail shows the order as the current user sees it.
     */
    private fun ofOrder(orderId: String) = Intent().putExtra("orderId", orderId)

    /**
     * Switches to user 10002, so an order joined by 10001 is viewed as a helper.
     */
    private fun asFriend() = TestSupport.loginSeedUser("10002", "13900139000")

    private fun button(d: Activity, id: Int) = d.findViewById<TextView>(id)

    @Test
    fun routeNeedsLogin() {
        UserInfoManager.logout()
        // A guest lands on login, with the requested page name passed as source.
        assertEquals("CutActiveActivity", started(route("CutActiveActivity"), LoginActivity::class.java).getStringExtra("source"))
    }

    @Test
    fun routeListsBargains() {
        val page = openList()
        rows(page)
        val text = shown(page)
        assertTrue(text, text.contains("莫斯卡托起泡酒") && text.contains("¥9.90") && text.contains("¥88.00") && text.contains("浏览次数:10"))
    }

    @Test
    fun shopNotTakingPartShowsNoticeAndOkCloses() {
        // Shop 3 becomes the current shop before the list opens, so the notice dialog appears.
        SPUtils.getInstance().put("shopID", "3")
        val page = openList()
        tap(dialogWith("本门店暂不参加此活动，请切换至其他门店购买"), "确定")
        assertTrue(page.isFinishing)
    }

    @Test
    fun refreshAndLoadMoreStopAtTheLastPage() {
        val page = openList()
        rows(page)
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.refresh_cut)
        // A refresh plus two load-mores, after which there is no more data: one item in all.
        Area.pullToTheLastPage(refresh, 2)
        assertEquals(1, rows(page).adapter!!.itemCount)
    }

    @Test
    fun rowOpensTheBargain() {
        val page = openList()
        rows(page).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = started(page, CutActiveChangeDetailActivity::class.java)
        // List rows open the detail by activityId and skuId.
        assertEquals("ca1", detail.getStringExtra("activityId"))
        assertEquals("1005", detail.getStringExtra("skuId"))
    }

    @Test
    fun joinStartsMyBargain() {
        val d = openDetail(Intent().putExtra("activityId", "ca1").putExtra("skuId", "1005"), "立即参与")
        val text = shown(d)
        assertTrue(text, text.contains("原价:88.00元") && text.contains("底价:9.90元") && text.contains("2099-12-31后活动结束"))
        tap(d.window.decorView, "立即参与")
        waitFor("my bargain") { shown(d).contains("喊好友砍一刀") }
        assertTrue(shown(d).contains("立即支付") && shown(d).contains("小酒友"))
        // A second join over HTTP reads back state 1, the state of a just-joined order.
        assertEquals("1", order(join())["commModel"].asJsonObject["state"].asString)
    }

    @Test
    fun inviteFriendsSharesTheMiniProgram() {
        val orderId = join()
        val d = openDetail(ofOrder(orderId), "喊好友砍一刀")
        tap(d.window.decorView, "喊好友砍一刀")
        // The last request must be a mini-program share whose path carries the order id and the
        // inviting user 10001.
        val path = ((sent.last() as SendMessageToWX.Req).message.mediaObject as WXMiniProgramObject).path
        assertTrue(path, path.contains(orderId) && path.contains("10001"))
    }

    @Test
    fun friendCutsOnce() {
        val orderId = join()
        asFriend()
        // As 10002, the detail offers 帮Ta砍一刀 and 我也来一单 in place of the owner's buttons.
        val d = openDetail(ofOrder(orderId), "帮Ta砍一刀")
        assertTrue(shown(d).contains("我也来一单"))
        tap(d.window.decorView, "帮Ta砍一刀")
        waitFor("cut") { ShadowToast.getTextOfLatestToast()?.startsWith("成功砍掉") == true }
        waitFor("reload") { shown(d).contains("帮助人数:1人") }
        // After one cut the button is still on screen but no longer takes clicks.
        assertFalse("no second cut", button(d, R.id.tv_invent_or_cut).isClickable)
        assertEquals("1", order(orderId)["helpTimes"].asString)
    }

    @Test
    fun payNowWhileCuttingAsksFirstThenOpensPay() {
        val orderId = join()
        val d = openDetail(ofOrder(orderId), "立即支付")
        tap(d.window.decorView, "立即支付")
        // Confirming gives up further cutting, and only then is the pay screen started.
        tap(dialogWith("点击确定,则不能邀请好友继续帮您砍价!"), "确定")
        // next returns null until the pay screen is started; the also block asserts on it once it
        // is.
        waitFor("pay") { next(d)?.also { pay ->
            assertEquals(PayWeChatActivity::class.java.name, pay.component!!.className)
            assertEquals(orderId, pay.getStringExtra("orderId"))
            assertEquals("20", pay.getStringExtra("orderType"))
            // No cuts were made, so the full 88 is charged.
            assertEquals(88f, pay.getFloatExtra("payAmount", 0f))
        } != null }
        // The server state moves from 1 to 2 once paying is confirmed.
        assertEquals("2", order(orderId)["commModel"].asJsonObject["state"].asString)
    }

    @Test
    fun waitingForPaymentPaysStraightAwayWithinThirtyMinutes() {
        val orderId = join()
        // After payNow, 立即支付 opens pay at once, with no confirmation.
        payNow(orderId)
        val d = openDetail(ofOrder(orderId), "立即支付")
        waitFor("pay countdown") { shown(d).contains("后支付超时") }
        tap(d.window.decorView, "立即支付")
        assertEquals(orderId, started(d, PayWeChatActivity::class.java).getStringExtra("orderId"))
    }

    @Test
    fun alsoStartOneFromAFriendsBargain() {
        val orderId = join()
        asFriend()
        val d = openDetail(ofOrder(orderId), "我也来一单")
        tap(d.window.decorView, "我也来一单")
        waitFor("own bargain") { shown(d).contains("喊好友砍一刀") }
        assertTrue(shown(d).contains("会员酒友"))
    }

    @Test
    fun myBargainFromAFriendsBargain() {
        val orderId = join()
        payNow(orderId)
        Orders.setState(orderId, "2")
        // The owner's order is paid and set to 2, and 10002 has its own bargain, so the friend's
        // view offers 我的砍价.
        join("10002")
        asFriend()
        val d = openDetail(ofOrder(orderId), "我的砍价")
        assertTrue(shown(d), shown(d).contains("已支付"))
        tap(d.window.decorView, "我的砍价")
        waitFor("own bargain") { shown(d).contains("会员酒友") && shown(d).contains("喊好友砍一刀") }
        // 我的砍价 swaps the view to the friend's own bargain, so the owner's paid label goes.
        assertFalse("the friend's label is gone", shown(d).contains("已支付"))
    }
}
