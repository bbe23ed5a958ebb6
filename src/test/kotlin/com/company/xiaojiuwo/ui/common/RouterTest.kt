/*
 * Covers RouterManager: the JSON link configs that banners and pages carry, the direct route
 * methods, and the order link chosen by order type. Link pairs one config with the screen and
 * extras it must open. reaches runs a route from a host activity, reads the next started intent,
 * checks its class and each expected extra, and then launches that intent to confirm the screen
 * stays open. order() creates a real unpaid order so the order screens have an id that loads.
 * Link.open separates links that work logged out from those that must send the user to login.
 */
package com.company.xiaojiuwo.ui.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.common.ui.activity.WebViewActivity
import com.company.xiaojiuwo.ui.coupon.ui.CouponListActivity
import com.company.xiaojiuwo.ui.coupon.ui.MyCouponListActivity
import com.company.xiaojiuwo.ui.cutprice.ui.CutActiveActivity
import com.company.xiaojiuwo.ui.discountscard.ui.DiscountsCardActivity
import com.company.xiaojiuwo.ui.feedback.ui.FeedbackActivity
import com.company.xiaojiuwo.ui.find.ui.activity.FindActiveListActivity
import com.company.xiaojiuwo.ui.find.ui.activity.FindActivity
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSaleActivity
import com.company.xiaojiuwo.ui.groupbuy.ui.activity.GroupBuyingActivity
import com.company.xiaojiuwo.ui.groupbuyorder.ui.GroupOrderDetailActivity
import com.company.xiaojiuwo.ui.inventgift.ui.InventGiftActivity
import com.company.xiaojiuwo.ui.invite.ui.MyInventInfoActivity
import com.company.xiaojiuwo.ui.invitegetmoney.ui.activity.InviteGetMoneyActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.mycollect.ui.MyCollectListActivity
import com.company.xiaojiuwo.ui.mygiftcard.ui.activity.MyGiftCardListActivity
import com.company.xiaojiuwo.ui.newpersongift.ui.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.order.ui.activity.OrderDetailActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeShopListActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductListActivity
import com.company.xiaojiuwo.ui.promotesales.ui.activity.PromoteSalesListActivity
import com.company.xiaojiuwo.ui.setting.ui.SettingActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.company.xiaojiuwo.ui.topay.ui.activity.PayResultActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.ui.userinfo.ui.UserInfoEditActivity
import com.company.xiaojiuwo.ui.vip.GiftFixture
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.ui.waitcomment.ui.WaitCommentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** RouterManager: every link a banner, notice, function list or page carries, and the direct routes, reach their screens. */
@RunWith(RobolectricTestRunner::class)
class RouterTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /**
     * Extras are compared with equals, so their types matter: false is a Boolean and 499f a Float.
     */
    private class Link(val name: String, val type: String, val id: String, val screen: Class<out Activity>, vararg val extras: Pair<String, Any>) {
        /**
         * This is the config as routerByConfig receives it; an empty type or id is still written
         * as an empty string.
         */
        val config = """{"name":"$name","type":"$type","id":"$id"}"""
        /**
         * True for links that need no login: these names, plus web links of type activity, help or
         * add_to_us. Every other link must open LoginActivity once the user is logged out.
         */
        val open = name in setOf("MainActivity", "CategoryFragment", "ProductListActivity", "FindActivity", "FindActiveListActivity",
            "ProductDetailActivity", "SettingActivity") || type in setOf("activity", "help", "add_to_us")
    }

    /**
     * The H5 pages are served under the server's base URL.
     */
    private val h5 = AppConfig.serverBaseUrl + "h5/"

    /**
     * orderId defaults to o1 where no order is opened, as in the logged-out test. The user id
     * 10001 and shop id 1 in the web URLs match the seed user and shop. Uri.encode gives the
     * nickname exactly as it appears in the expected URL, and avatarUrl is present but empty.
     */
    private fun links(orderId: String = "o1") = listOf(
        Link("MainActivity", "", "", MainActivity::class.java),
        Link("CategoryFragment", "", "c2", MainActivity::class.java),
        Link("ProductListActivity", "", "c1", ProductListActivity::class.java, "firstClassifyId" to "c1"),
        Link("VipActivity", "", "", VipActivity::class.java),
        Link("FlashSaleActivity", "", "", FlashSaleActivity::class.java),
        Link("CutActiveActivity", "", "", CutActiveActivity::class.java),
        Link("FindActivity", "", "", FindActivity::class.java),
        Link("FindActiveListActivity", "", "act1", FindActiveListActivity::class.java, "activityId" to "act1"),
        Link("GroupBuyingActivity", "", "", GroupBuyingActivity::class.java),
        Link("OrderDetailActivity", "", orderId, OrderDetailActivity::class.java, "orderId" to orderId, "isFromPay" to false),
        Link("MyCouponListActivity", "", "", MyCouponListActivity::class.java, "selectPosition" to 0),
        Link("CouponListActivity", "", "", CouponListActivity::class.java),
        Link("ProductDetailActivity", "", "1001", ProductDetailActivity::class.java, "commodityId" to "1001"),
        Link("InviteGetMoneyActivity", "", "", InviteGetMoneyActivity::class.java),
        Link("PromoteSalesListActivity", "", "", PromoteSalesListActivity::class.java),
        Link("DiscountsCardActivity", "", "", DiscountsCardActivity::class.java),
        Link("SettingActivity", "", "", SettingActivity::class.java),
        Link("FeedbackActivity", "", "", FeedbackActivity::class.java),
        Link("WebViewActivity", "activity", "a9", WebViewActivity::class.java, "title" to "活动", "url" to h5 + "activity?activityId=a9&userId=10001"),
        Link("WebViewActivity", "questionnaire", "", WebViewActivity::class.java, "title" to "调查问卷", "url" to h5 + "questionnaire?userId=10001"),
        Link("WebViewActivity", "help", "", WebViewActivity::class.java, "title" to "帮助", "url" to "https://m.shop.example/#/help"),
        Link("WebViewActivity", "add_to_us", "", WebViewActivity::class.java, "title" to "加盟", "url" to "https://mall.shop.example/h5/mine/join-us.html?v=1.1"),
        Link("WebViewActivity", "lottery", "", WebViewActivity::class.java, "title" to "抽奖", "url" to h5 + "lottery?userId=10001&shopId=1"),
        Link("WebViewActivity", "score_mall", "", WebViewActivity::class.java, "title" to "积分商城",
            "url" to h5 + "integralMall?shopId=1&userId=10001&avatarUrl=&nickname=" + Uri.encode("小酒友")),
        Link("WebViewActivity", "recommend_person", "", WebViewActivity::class.java, "title" to "推荐专家", "url" to h5 + "recommend?shopId=1&userId=10001"),
        Link("NewPersonGiftActivity", "1", "", NewPersonGiftActivity::class.java, "activityId" to "d8ca6247e0f34c6e910a9516805e45c6", "type" to "1"),
        Link("NewPersonGiftActivity", "2", "", NewPersonGiftActivity::class.java, "activityId" to "a7ee8d2e78de46549bc42d46453afcc0", "type" to "2"),
        Link("NewPersonGiftActivity", "3", "", NewPersonGiftActivity::class.java, "activityId" to "d704718a740141a991fc3cca5d1935d7", "type" to "3"),
        Link("MyGiftCardListActivity", "", "", MyGiftCardListActivity::class.java),
        Link("InventGiftActivity", "", "", InventGiftActivity::class.java),
        Link("MyInventInfoActivity", "", "", MyInventInfoActivity::class.java),
        Link("WaitCommentActivity", "", "", WaitCommentActivity::class.java),
    )

    /** An unpaid self-pickup order of the user; its id. */
    private fun order(): String {
        // Adds product 1001 for user 10001 at shop 1, then commits the order. The id is read from
        // data.orderId of the commit response.
        ShopFixture.post("api/rest/1.0/shoppingCartNew/addAtonce", "userId" to "10001", "shopId" to "1", "commodityId" to "1001", "number" to 1)
        return ShopFixture.post("api/rest/1.0/order/commitOrder", "userId" to "10001", "stationId" to "1", "commitType" to "2",
            "deliveryType" to "2")["data"].asJsonObject["orderId"].asString
    }

    /** What [route] started from a screen: [screen] with [extras]; the screen opens and stays. */
    private fun reaches(what: String, screen: Class<out Activity>, vararg extras: Pair<String, Any>, route: (Activity) -> Unit) {
        val host = GiftFixture.host()
        route(host)
        // A null intent fails this class check, with the config or label as the message.
        val intent = next(host)
        assertEquals(what, screen.name, intent?.component?.className)
        // Each expected extra is compared with Bundle.get, so "isFromPay" to false needs a Boolean
        // extra, not a string.
        extras.forEach { (key, value) -> assertEquals("$what $key", value, intent!!.extras!!.get(key)) }
        // Launching the same intent shows the screen accepts these extras and does not finish at
        // once.
        assertFalse(what, launch(screen, intent).isFinishing)
    }

    @Test
    fun everyLinkReachesItsScreen() {
        // order() runs once; its id fills the OrderDetailActivity link. The spread passes each
        // link's extras as varargs.
        for (link in links(order())) reaches(link.config, link.screen, *link.extras) { RouterManager.routerByConfig(it, link.config) }
    }

    @Test
    fun loggedOutGatedLinksOpenLoginInstead() {
        // Logged out before the loop, so every gated link meets the login check.
        UserInfoManager.logout()
        for (link in links().filterNot { it.open }) {
            val host = GiftFixture.host()
            RouterManager.routerByConfig(host, link.config)
            // Exactly one start is allowed: LoginActivity, with nothing after it.
            assertEquals(link.config, LoginActivity::class.java.name, next(host)?.component?.className)
            assertNull(link.config, next(host))
        }
    }

    /** "live" asks WeChat for its live mini program (no WeChat here); the rest match no route. */
    @Test
    fun liveAndUnknownLinksOpenNoScreenOfTheApp() {
        // Unknown names, an unknown type for a known name, text that is not JSON, an empty string,
        // and live: each must start no screen of the app.
        for (config in listOf("""{"name":"NoSuchActivity"}""", """{"name":"WebViewActivity","type":"nope"}""",
                """{"name":"NewPersonGiftActivity","type":"9"}""", "not json", "", """{"name":"live"}""")) {
            val host = GiftFixture.host()
            RouterManager.routerByConfig(host, config)
            assertNull(config, next(host))
        }
    }

    @Test
    fun directRoutesReachTheirScreens() {
        val id = order()
        // The cart and the order center are tabs of MainActivity, so both reach it; the order
        // center also carries orderType.
        reaches("cart", MainActivity::class.java) { RouterManager.routerToShoppingCarFragment(it) }
        reaches("order center", MainActivity::class.java, "orderType" to 2) { RouterManager.routerToOrderCenterFragment(it, 2) }
        reaches("collects", MyCollectListActivity::class.java) { RouterManager.routerToMyCollectListActivity(it) }
        reaches("profile", UserInfoEditActivity::class.java) { RouterManager.routerToUserInfoEditActivity(it) }
        reaches("group order", GroupOrderDetailActivity::class.java, "orderId" to "g1", "isFromPay" to true) { RouterManager.routerToGroupOrderDetailActivity(it, "g1", true) }
        reaches("pickup code", PickUpCodeShopListActivity::class.java, "orderId" to id, "isFromPay" to true) { RouterManager.routerToPickUpCodeShopListActivity(it, id, true) }
        reaches("send time", WebViewActivity::class.java, "title" to "配送时间") { RouterManager.routerToSendTime(it) }
        // Of the arguments, the id, type, amount and last Boolean are checked as extras; the empty
        // string and 900000 are passed but not asserted.
        reaches("pay", PayWeChatActivity::class.java, "orderId" to id, "orderType" to "00", "payAmount" to 499f, "zeroPayEnable" to true) {
            RouterManager.routerToPayActivity(it, id, "00", "", 499f, 900000, true)
        }
        reaches("pay result", PayResultActivity::class.java, "orderId" to id, "isPaySuccess" to false, "payAmount" to 499f) {
            RouterManager.routerToPayResultActivity(it, id, "00", false, 499f)
        }
        val host = GiftFixture.host()
        // The for-result variant is read from Robolectric's record of startActivityForResult: the
        // target class and request code 5.
        RouterManager.routerToPayActivityForResult(host, id, "00", "", 499f, 900000, null, 5)
        shadowOf(host).nextStartedActivityForResult.let {
            assertEquals(PayWeChatActivity::class.java.name, it.intent.component!!.className)
            assertEquals(5, it.requestCode)
        }
    }

    @Test
    fun payResultOrderLinkByOrderType() {
        val id = order()
        // The order type picks the screen: 00 opens OrderDetailActivity, 10
        // GroupOrderDetailActivity, and 20 MainActivity with orderType 1.
        reaches("00", OrderDetailActivity::class.java, "orderId" to id, "isFromPay" to true) { RouterManager.routerToOrder(it, id, "00") }
        reaches("10", GroupOrderDetailActivity::class.java, "orderId" to "g1", "isFromPay" to true) { RouterManager.routerToOrder(it, "g1", "10") }
        reaches("20", MainActivity::class.java, "orderType" to 1) { RouterManager.routerToOrder(it, id, "20") }
        val host = GiftFixture.host()
        while (next(host) != null) Unit // what the screens above started (the record is app-wide)
        // None of these seven other types starts anything, so after the drain above next stays
        // null.
        for (type in listOf("01", "12", "21", "31", "41", "50", "60")) RouterManager.routerToOrder(host, id, type)
        assertNull(next(host))
    }
}
