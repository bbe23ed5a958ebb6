/*
 * Robolectric tests of the cart tab in MainActivity, run against the local server on
 * TestSupport.PORT. ShopFixture posts JSON straight to that server to fill a cart in shop 1,
 * change a line's selection, or use up stock as user 10002, and it reads the cart back to check
 * what the screen sent. Each test seeds the server, builds MainActivity with a controller,
 * switches to the cart tab and waits for the rows. The controller is closed after the test. Totals
 * are checked as shown text, with the discount arithmetic beside each expected value.
 */
package com.company.xiaojiuwo.ui.shoppingcar

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.Orders
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.ui.fragment.ShoppingCarFragment
import com.company.xiaojiuwo.ui.topay.ui.activity.SubmitOrderActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the user (or another user's app) already did on the stand-in server, and what it holds now. */
internal object ShopFixture {
    /**
     * One shared client. execute() is synchronous, so the server holds each change before the next
     * step runs.
     */
    private val http = OkHttpClient()

    fun post(path: String, vararg fields: Pair<String, Any>): JsonObject {
        // The fields become one JSON object. Strings stay strings and Int values such as number
        // are written as JSON numbers.
        val body = Gson().toJson(mapOf(*fields)).toRequestBody("application/json".toMediaType())
        // use closes the response once its body is parsed. A reply that is not a JSON object
        // throws there and fails the test.
        http.newCall(Request.Builder().url("http://localhost:${TestSupport.PORT}/$path").post(body).build()).execute()
            .use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** [times] taps on "add to cart" for [cid] in shop 1. */
    fun addToCart(cid: String, times: Int = 1, userId: String = "10001") = repeat(times) {
        // Each call adds one unit, so times = 2 gives a line of quantity 2, as the expected totals
        // assume.
        post("api/rest/1.0/shoppingCartNew/add", "userId" to userId, "shopId" to "1", "commodityId" to cid)
    }

    /**
     * The seed user's cart in shop 1, in the server's order. Tests index it with [0] and compare
     * isSelect and commodityNumber as strings.
     */
    fun cart(userId: String = "10001"): JsonArray =
        post("api/rest/1.0/shoppingCartNew/newFind4", "userId" to userId, "shopId" to "1")["data"].asJsonObject["commodityList"].asJsonArray

    /** Another user buys [num] of [cid] in shop 1 (self-pickup), which takes the stock. */
    fun someoneBuys(cid: String, num: Int) {
        post("api/rest/1.0/shoppingCartNew/addAtonce", "userId" to "10002", "shopId" to "1", "commodityId" to cid, "number" to num)
        // The commit needs the buy-now line that the previous call made for user 10002.
        post("api/rest/1.0/order/commitOrder", "userId" to "10002", "stationId" to "1", "commitType" to "2", "deliveryType" to "2")
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}

@RunWith(RobolectricTestRunner::class)
class ShoppingCarTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /**
     * Set by openCart. tearDown checks isInitialized before closing it.
     */
    private lateinit var app: ActivityController<MainActivity>
    private val main get() = app.get()

    /** The main screen is closed, so its observers of the app-wide LiveData go with it. */
    @After
    fun tearDown() {
        if (this::app.isInitialized) app.pause().stop().destroy()
    }
    /**
     * single() fails the test if the cart fragment is missing or added more than once.
     */
    private val cart get() = main.supportFragmentManager.fragments.filterIsInstance<ShoppingCarFragment>().single()
    private fun view(id: Int) = cart.requireView().findViewById<View>(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /** The app's start screen, then the cart tab of the bottom bar; waits until [rows] rows show. */
    private fun openCart(rows: Int) {
        // setup() brings the activity to resumed and visible, and the short idle lets the start
        // screen settle before the tab tap.
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(50)
        main.findViewById<View>(R.id.navigation_shopping_car).performClick()
        idle(50)
        // An empty cart only counts as loaded once the adapter has its empty view, so rows = 0
        // cannot pass before the first load.
        waitFor("$rows rows") { cart.adapter.data.size == rows && (rows > 0 || cart.adapter.emptyView != null) }
    }

    /** Lets the views lay out (a frame). */
    private fun frame() = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun row(pos: Int, id: Int): View {
        val list = view(R.id.rc_shopping_car) as RecyclerView
        // The row is scrolled into view and a frame is let pass, so its view holder exists. id 0
        // means the whole row.
        list.scrollToPosition(pos)
        frame()
        return list.findViewHolderForAdapterPosition(pos)!!.itemView.let { if (id == 0) it else it.findViewById(id) }
    }

    private fun tapRow(pos: Int, id: Int = 0) {
        row(pos, id).performClick()
        idle(50)
    }

    /** Waits until the cart reloaded from the server shows [count] on row [pos]. */
    private fun waitCount(pos: Int, count: String) = waitFor("count $count") {
        // Both the adapter data and the bound text must match, so a stale row view does not end
        // the wait early.
        cart.adapter.data.getOrNull(pos)?.commodityNumber == count && (row(pos, R.id.tv_num) as TextView).text == count
    }

    @Test
    fun cartTabShowsLinesTotalsAndBadge() {
        ShopFixture.addToCart("1001")
        ShopFixture.addToCart("1005", 2)
        openCart(2)
        // The badge counts units (1 + 2 = 3), not lines.
        waitFor("badge") { LiveDataManager.getShoppingCarCount().value == "3" }
        // The checkout count also counts selected units.
        assertEquals("结算(3)", text(R.id.tv_pay))
        assertEquals("¥596.00", text(R.id.tv_total_price))   // 499 + 2 × 88, less 1005's 新人有礼 39 and 限时促销 2 × 20
        assertEquals("酱香典藏 53度", (row(0, R.id.tv_name) as TextView).text)
        assertEquals("¥499.00", (row(0, R.id.tv_money) as TextView).text)
        // not a member: the 30.00 a member would save on 1001 brings up the PLUS hint; 596 reaches free delivery
        assertTrue(view(R.id.rl_vip_open_hint).isShown)
        assertFalse(view(R.id.rl_send_hint).isShown)
    }

    @Test
    fun emptyCartGoesShopping() {
        openCart(0)
        assertTrue(texts(view(R.id.rc_shopping_car)).contains("购物车空空如也~"))
        assertFalse(view(R.id.bottom).isShown)
        // 去逛逛 starts MainActivity and selects the home tab.
        tap(view(R.id.rc_shopping_car), "去逛逛")
        assertEquals(MainActivity::class.java.name, next(main)!!.component!!.className)
        assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    @Test
    fun loggedOutCartIsEmptyWithoutAsking() {
        UserInfoManager.clearUserInfo()
        openCart(0)
        assertTrue(texts(view(R.id.rc_shopping_car)).contains("购物车空空如也~"))
    }

    @Test
    fun freeDeliveryHintShowsWhatIsMissingAndCloses() {
        ShopFixture.addToCart("1005")
        // Type 2 stores the line as unselected (isSelect 2), so the free-delivery hint shows with
        // the amount still missing.
        ShopFixture.post("api/rest/1.0/shoppingCartNew/isSelect", "shoppingCartId" to ShopFixture.cart()[0].asJsonObject["shoppingCartId"].asString, "type" to "2")
        openCart(1)
        assertTrue(view(R.id.rl_send_hint).isShown)
        assertEquals("39.00", text(R.id.tv_top_desc_price))
        view(R.id.iv_hint_close).performClick()
        assertFalse(view(R.id.rl_send_hint).isShown)
    }

    @Test
    fun selectAndUnselectOneLine() {
        ShopFixture.addToCart("1001")
        ShopFixture.addToCart("1005")
        openCart(2)
        tapRow(0, R.id.iv_is_select)
        waitFor("unselected") { text(R.id.tv_pay) == "结算(1)" }
        // The tap reached the server: the line is stored as isSelect 2.
        assertEquals("2", ShopFixture.cart()[0].asJsonObject["isSelect"].asString)
        assertEquals("¥29.00", text(R.id.tv_total_price))   // 88 less 39 and 20
        tapRow(0, R.id.iv_is_select)
        waitFor("selected again") { text(R.id.tv_pay) == "结算(2)" }
    }

    @Test
    fun selectingNeedsStockForTheWholeLine() {
        ShopFixture.addToCart("1005", 3)
        ShopFixture.post("api/rest/1.0/shoppingCartNew/isSelect", "shoppingCartId" to ShopFixture.cart()[0].asJsonObject["shoppingCartId"].asString, "type" to "2")
        // Stock of 1005 is 15 (16 is refused later). After 13 are sold, 2 remain for a line of 3,
        // so selecting the line is refused.
        ShopFixture.someoneBuys("1005", 13)
        openCart(1)
        tapRow(0, R.id.iv_is_select)
        assertEquals("库存不足", ShopFixture.toast())
        // Reset so the next check sees a new toast, not this one.
        ShadowToast.reset()
        ShopFixture.someoneBuys("1005", 2)
        // Switching to home and back reloads the cart from the server.
        main.findViewById<View>(R.id.navigation_home).performClick()
        main.findViewById<View>(R.id.navigation_shopping_car).performClick()
        // 15 - 13 - 2 = 0 left, so the line shows as sold out.
        waitFor("sold out shown") { cart.adapter.data[0].qty == "0" }
        assertTrue(row(0, R.id.tv_not_have_enough).isShown)
        tapRow(0, R.id.iv_is_select)
        assertEquals("库存不足", ShopFixture.toast())
        // The refused tap left the line unselected on the server.
        assertEquals("2", ShopFixture.cart()[0].asJsonObject["isSelect"].asString)
    }

    @Test
    fun selectAllTogglesEveryLine() {
        ShopFixture.addToCart("1001")
        ShopFixture.addToCart("1005")
        openCart(2)
        // Added lines start selected, so the first tap clears every line.
        view(R.id.rl_select_all).performClick()
        waitFor("none selected") { text(R.id.tv_pay) == "结算(0)" }
        assertTrue(ShopFixture.cart().all { it.asJsonObject["isSelect"].asString == "2" })
        view(R.id.rl_select_all).performClick()
        waitFor("all selected") { text(R.id.tv_pay) == "结算(2)" }
    }

    @Test
    fun plusAndMinusChangeTheQuantity() {
        ShopFixture.addToCart("1005")
        openCart(1)
        tapRow(0, R.id.tv_plus)
        waitFor("reloaded") { text(R.id.tv_total_price) == "¥97.00" }   // 2 × 88 less 39 (one unit) and 2 × 20
        waitCount(0, "2")
        assertEquals("2", ShopFixture.cart()[0].asJsonObject["commodityNumber"].asString)
        tapRow(0, R.id.tv_minus)
        waitFor("reloaded") { text(R.id.tv_total_price) == "¥29.00" }
        waitCount(0, "1")
        // At quantity 1 minus is refused on the screen, and the server keeps 1.
        tapRow(0, R.id.tv_minus)
        assertEquals("购买数量最小为1", ShopFixture.toast())
        assertEquals("1", ShopFixture.cart()[0].asJsonObject["commodityNumber"].asString)
    }

    @Test
    fun plusStopsAtStockAndAtTheUserLimit() {
        // The 1002 line reaches that product's stock and the 1001 line reaches its per-user limit,
        // so plus on either is refused, each with its own toast.
        ShopFixture.addToCart("1002", 6)
        ShopFixture.addToCart("1001", 6)
        openCart(2)
        // The row is looked up by id because the server's order of the two lines is not relied on.
        // 1 - big is the other row.
        val big = cart.adapter.data.indexOfFirst { it.commodityId == "1002" }
        tapRow(big, R.id.tv_plus)
        assertEquals("您最多只能购买6产品", ShopFixture.toast())
        tapRow(1 - big, R.id.tv_plus)
        // This refusal comes back after a server reply, hence a wait rather than a direct assert.
        waitFor("limit refused") { ShopFixture.toast() == "酱香典藏 53度每人限购6件" }
        assertEquals("6", cart.adapter.data[1 - big].commodityNumber)
    }

    @Test
    fun aSelectedLineThatSellsOutCanBeUnselected() {
        ShopFixture.addToCart("1005")
        ShopFixture.someoneBuys("1005", 15)
        openCart(1)
        // All 15 in stock were bought, so qty is 0.
        assertEquals("0", cart.adapter.data[0].qty)
        tapRow(0, R.id.iv_is_select)
        // Even so, the selected line can be unselected: only selecting needs stock.
        waitFor("unselected") { ShopFixture.cart()[0].asJsonObject["isSelect"].asString == "2" }
    }

    @Test
    fun typeAQuantityInTheDialog() {
        ShopFixture.addToCart("1005")
        openCart(1)
        tapRow(0, R.id.tv_num)
        val dialog = ShadowDialog.getLatestDialog()
        val count = dialog.findViewById<EditText>(R.id.et_count)
        // Each refusal keeps the dialog open: an empty box, 0, and 16, one more than the 15 in
        // stock.
        for ((typed, refusal) in listOf("" to "数量输入错误", "0" to "至少购买一个", "16" to "库存不足")) {
            count.setText(typed)
            dialog.findViewById<View>(R.id.tv_confirm).performClick()
            assertEquals(refusal, ShopFixture.toast())
            assertTrue(dialog.isShowing)
        }
        count.setText("3")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        waitCount(0, "3")
        assertEquals("3", ShopFixture.cart()[0].asJsonObject["commodityNumber"].asString)
    }

    @Test
    fun deleteALineAfterConfirming() {
        ShopFixture.addToCart("1001")
        ShopFixture.addToCart("1005")
        openCart(2)
        tapRow(0, R.id.iv_delete)
        assertTrue(dialogText().contains("确定放弃购买该产品吗?"))
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // After 确定 the line is gone on screen and on the server.
        waitFor("one row left") { cart.adapter.data.size == 1 && ShopFixture.cart().size() == 1 }
        tapRow(0, R.id.iv_delete)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        waitFor("empty") { texts(view(R.id.rc_shopping_car)).contains("购物车空空如也~") }
        // With no lines left, the badge drops to 0.
        waitFor("badge 0") { LiveDataManager.getShoppingCarCount().value == "0" }
    }

    @Test
    fun rowOpensTheProduct() {
        ShopFixture.addToCart("1005")
        openCart(1)
        // Tapping anywhere on the row opens the product with its commodityId.
        tapRow(0)
        val intent = next(main)!!
        assertEquals(ProductDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("1005", intent.getStringExtra("commodityId"))
    }

    @Test
    fun memberSeesMemberPricesAndTheDiscountBreakdown() {
        TestSupport.loginSeedUser("10002", "13900139000")
        // User 10002 is marked a member locally. The member price is 469.00 against 499.00, so two
        // units save 2 × 30.00 = 60.00.
        UserInfoManager.saveVipStatus("1")
        ShopFixture.addToCart("1001", 2, "10002")
        openCart(1)
        assertEquals("¥469.00", (row(0, R.id.tv_money) as TextView).text)
        assertEquals("优惠：60.00", text(R.id.tv_discounts_total))
        view(R.id.tv_discounts_detail).performClick()
        frame()
        val panel = view(R.id.layout_shopping_car_discounts)
        assertTrue(panel.isShown)
        assertTrue(texts(panel).containsAll(listOf("畅饮PLUS会员", "-￥60.00")))
        view(R.id.iv_layout_close).performClick()
        assertFalse(panel.isShown)
        view(R.id.tv_discounts_detail).performClick()
        // The panel also closes from its top area, not just the close icon.
        view(R.id.view_layout_top).performClick()
        assertFalse(panel.isShown)
    }

    @Test
    fun promotionAndNewUserDiscountsAreTakenOffUntilAPaidOrder() {
        val first = Orders.commit("1004")   // unpaid: the user is still new
        ShopFixture.addToCart("1003", 2)
        ShopFixture.addToCart("1005", 2)    // the new-user gift's 49.00 for one unit, the promotion's 68.00 for two
        openCart(2)
        assertEquals("¥695.00", text(R.id.tv_total_price))   // 2 × 299 + 2 × 88 = 774, less 39 and 40
        assertEquals("优惠：79.00", text(R.id.tv_discounts_total))
        view(R.id.tv_discounts_detail).performClick()
        frame()
        assertTrue(texts(view(R.id.layout_shopping_car_discounts)).containsAll(listOf("新人有礼", "-￥39.00", "限时促销", "-￥40.00")))
        view(R.id.iv_layout_close).performClick()
        // Once the order is in state 2, the user no longer gets 新人有礼: 774 - 40 = 734 after
        // switching tabs reloads the cart.
        Orders.setState(first, "2")
        main.findViewById<View>(R.id.navigation_home).performClick()
        main.findViewById<View>(R.id.navigation_shopping_car).performClick()
        waitFor("full new-user price") { text(R.id.tv_total_price) == "¥734.00" }
        assertEquals("优惠：40.00", text(R.id.tv_discounts_total))
        assertFalse(texts(view(R.id.layout_shopping_car_discounts)).contains("新人有礼"))
    }

    @Test
    fun bundleLinesShowUnderTheProduct() {
        ShopFixture.addToCart("1003")
        openCart(1)
        // 1003 is a bundle, and its parts list under it with their quantities.
        assertEquals(listOf("酱香典藏 53度", "x1", "赤霞珠干红葡萄酒", "x1"), texts(row(0, R.id.rv_group)))
    }

    @Test
    fun vipHintOpensVip() {
        ShopFixture.addToCart("1001")
        openCart(1)
        view(R.id.tv_vip_open).performClick()
        assertEquals(VipActivity::class.java.name, next(main)!!.component!!.className)
    }

    @Test
    fun checkoutPassesTheSelectedLinesToSubmitOrder() {
        ShopFixture.addToCart("1001", 2)
        ShopFixture.addToCart("1005")
        openCart(2)
        // Unselecting row 1 (1005) leaves 1001 × 2 selected, so 结算(2).
        tapRow(1, R.id.iv_is_select)
        waitFor("one selected") { text(R.id.tv_pay) == "结算(2)" }
        view(R.id.tv_pay).performClick()
        waitFor("submit order") { shadowOf(main).peekNextStartedActivity()?.component?.className == SubmitOrderActivity::class.java.name }
        val intent = next(main)!!
        // The selected lines go to SubmitOrderActivity as JSON in shoppingCarInfo; unselected
        // lines are left out.
        assertEquals("1", intent.getStringExtra("type"))
        assertTrue(intent.getStringExtra("shoppingCarInfo")!!.contains("\"commodityId\":\"1001\""))
        assertFalse(intent.getStringExtra("shoppingCarInfo")!!.contains("\"commodityId\":\"1005\""))
    }

    @Test
    fun checkoutRules() {
        ShopFixture.addToCart("1005", 2)
        openCart(1)
        // Stock is used up after the cart has loaded, so only the checkout check sees it: 15 - 14
        // = 1 left for a line of 2.
        ShopFixture.someoneBuys("1005", 14)
        view(R.id.tv_pay).performClick()
        waitFor("stock refusal") { ShopFixture.toast() == "莫斯卡托起泡酒库存不足" }
        // The line is still selected, so select-all clears it.
        view(R.id.rl_select_all).performClick()
        waitFor("none selected") { text(R.id.tv_pay) == "结算(0)" }
        view(R.id.tv_pay).performClick()
        assertEquals("您还没有选择产品", ShopFixture.toast())
        // No SubmitOrderActivity is started. The next intent may be absent or some other screen.
        assertEquals(null, next(main)?.component?.className?.takeIf { it == SubmitOrderActivity::class.java.name })
    }
}
