/*
 * Robolectric tests of ProductDetailActivity and of the screens it hands off to, with a reset
 * server, fresh app-wide LiveData and the seed user logged in before each test. Most tests open
 * the detail through RouterManager by way of ProductFixture.openDetail, which waits until a given
 * text shows. They then tap the bottom bar, the buy sheet or list rows, and check toasts, the next
 * started intent, and what the server reports through ProductFixture.server. Where stock per shop
 * matters, the shop is set with chooseShop and the position with Device before the detail opens.
 */
package com.company.xiaojiuwo.ui.product

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.coupon.ui.MyCouponDetailActivity
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSaleActivity
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSalePayActivity
import com.company.xiaojiuwo.ui.groupbuy.GroupFixture
import com.company.xiaojiuwo.ui.home.HomeScreens
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.product.ProductFixture.openDetail
import com.company.xiaojiuwo.ui.product.ProductFixture.server
import com.company.xiaojiuwo.ui.product.ProductFixture.tapRow
import com.company.xiaojiuwo.ui.product.ProductFixture.waitToast
import com.company.xiaojiuwo.ui.product.ui.activity.ProductCouponListActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.promotesales.ui.activity.PromoteSalesListActivity
import com.company.xiaojiuwo.ui.promotesales.ui.activity.PromoteSalesPayActivity
import com.company.xiaojiuwo.ui.selectshop.Device
import com.company.xiaojiuwo.ui.topay.ui.activity.SubmitOrderActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import cs.sdk.ServiceChat
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity

@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {

    /**
     * Reset comes first and login second, because freshApp replaces LiveDataManager.userInfo with
     * a new, empty LiveData.
     */
    @Before
    fun setUp() {
        ProductFixture.freshApp()
        TestSupport.loginSeedUser()
    }

    /**
     * The bar is taken as the grandparent of ll_have, so taps by text also reach buttons outside
     * ll_have, such as 立即抢购 in flash-sale mode.
     */
    private fun ProductDetailActivity.bar(): View = findViewById<View>(R.id.ll_have).parent.parent as View
    /**
     * The buy and coupon sheets are dialogs, so they are reached through the latest dialog's decor
     * view and need no id.
     */
    private fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView
    private fun ProductDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()


    @Test
    fun detailShowsGalleryPricesSizesCouponsAndFirstReview() {
        val a = openDetail("1001", "酱香典藏 53度")
        // The review count is the text waited on; the other texts are read once it shows.
        waitFor("review") { shown(a).contains("商品评价(1)") }
        val s = shown(a)
        listOf("¥499.00", "¥469.00", "1*500ml", "1*1L", "10.0", "30.0", "50.0", "酱香浓郁，回味悠长。", "开通畅饮PLUS会员后享受更多福利")
            .forEach { assertTrue(it, s.contains(it)) }
        // With stock in the shop, ll_have holds exactly these two buttons, in this order.
        assertEquals("加入购物车|立即购买", TestSupport.texts(a.findViewById(R.id.ll_have)).joinToString("|"))
        // The add-to-list button is visible while the product is not on the shopping list; see
        // addToShopList.
        assertTrue(a.findViewById<View>(R.id.rl_add_shop).isShown)
    }

    @Test
    fun productTheShopLacksShowsDialogAndCloses() {
        // Shop 2 has no 1002, so the detail opens on a product the shop lacks.
        ProductFixture.chooseShop("2")
        RouterManager.routerToProductDetailActivity(ProductFixture.app, "1002", true)
        // The activity is launched with the very intent the router started, so its extras are the
        // ones the app sends.
        val a = launch(ProductDetailActivity::class.java, shadowOf(ProductFixture.app).nextStartedActivity)
        waitFor("dialog") { dialogText().contains("该门店暂无此商品") }
        // Confirming the dialog closes the detail.
        tap(sheet(), "确定")
        assertTrue(a.isFinishing)
    }

    @Test
    fun shareSendsMiniProgramWithProductPath() {
        // WeChat sharing is recorded from here on, so the shared path can be read after the tap.
        GroupFixture.recordWeChat()
        val a = openDetail("1001", "酱香典藏 53度")
        a.findViewById<View>(R.id.iv_right).performClick()
        waitFor("share") { GroupFixture.sent.isNotEmpty() }
        assertTrue(GroupFixture.sharedPath(), GroupFixture.sharedPath().contains("commodityId=1001"))
    }

    @Test
    fun addToCartUpdatesBadgeStockAndCartButtonOpensCartTab() {
        // Shop 3 has two units of 1002.
        ProductFixture.chooseShop("3")
        val a = openDetail("1002", "酱香典藏 53度")
        tap(a.bar(), "加入购物车")
        waitToast("添加成功")
        // The badge must show the count and also be visible; a count on a hidden badge does not
        // pass.
        waitFor("badge") { a.text(R.id.shopping_car_num) == "1" && a.findViewById<View>(R.id.shopping_car_num).isShown }
        tap(a.bar(), "加入购物车")
        waitFor("badge 2") { a.text(R.id.shopping_car_num) == "2" }
        // shop 3 had 2: the local stock is used up, so the bar offers another store
        assertTrue(a.findViewById<View>(R.id.tv_switch_have).isShown)
        assertFalse(a.findViewById<View>(R.id.ll_have).isShown)
        // The server's cart count for shop 3 agrees with the badge.
        assertEquals("2", server("api/rest/1.0/shoppingCartNew/number", "userId" to "10001", "shopId" to "3")
            .getAsJsonObject("data")["number"].asString)
        a.findViewById<View>(R.id.rl_car).performClick()
        assertEquals(MainActivity::class.java.name, next(a)!!.component!!.className)
        // The cart button opens MainActivity and moves LiveDataManager.mainTabId to 2.
        waitFor("cart tab") { LiveDataManager.mainTabId.value == 2 }
    }

    @Test
    fun addToCartPastLimitShowsServerReasonAndNeedsLogin() {
        ProductFixture.chooseShop("2")
        val a = openDetail("1008", "十年陈浓香老酒")
        // The toasts are cleared on each pass. waitToast compares only the latest toast, so
        // without the clearing the second "添加成功" would match the first at once, before the second
        // add had finished.
        repeat(2) { tap(a.bar(), "加入购物车"); waitToast("添加成功"); ProductFixture.clearToasts() }
        tap(a.bar(), "加入购物车")
        // This reason comes from the server: the limit for 1008 is two per person.
        waitToast("十年陈浓香老酒每人限购2件")
        // After a logout, adding opens LoginActivity instead of asking the server.
        UserInfoManager.clearUserInfo()
        tap(a.bar(), "加入购物车")
        assertEquals(LoginActivity::class.java.name, next(a)!!.component!!.className)
    }

    @Test
    fun followAndUnfollow() {
        val a = openDetail("1004", "赤霞珠干红葡萄酒")
        val bar = a.findViewById<View>(R.id.rel_collect)
        val frag = a.findViewById<View>(R.id.ll_collect)
        fun shows(v: View) = v.findViewById<TextView>(R.id.tv_collect).text.toString()
        bar.performClick()
        waitToast("关注成功")
        // Following from the bottom bar updates both follow buttons.
        assertEquals("已关注|已关注", shows(bar) + "|" + shows(frag))
        // The server's follow list grows to one item.
        assertEquals(1, server("api/rest/1.0/collectCommodity/collectList", "userId" to "10001").getAsJsonObject("data")
            .getAsJsonArray("items").size())
        // the detail's own follow button cancels it, and the bar shows it too
        frag.performClick()
        waitToast("已取消关注")
        assertEquals("关注|关注", shows(bar) + "|" + shows(frag))
        assertEquals(0, server("api/rest/1.0/collectCommodity/collectList", "userId" to "10001").getAsJsonObject("data")
            .getAsJsonArray("items").size())
        UserInfoManager.clearUserInfo()
        frag.performClick()
        assertEquals(LoginActivity::class.java.name, next(a)!!.component!!.className)
    }

    @Test
    fun buyNowChecksQuantityThenOpensSubmitOrder() {
        val a = openDetail("1001", "酱香典藏 53度")
        tap(a.bar(), "立即购买")
        val count = sheet().findViewById<EditText>(R.id.tv_count)
        // The sheet starts at 1, so minus is refused with 至少购买一个.
        sheet().findViewById<View>(R.id.fl_minus).performClick()
        assertEquals("至少购买一个", ProductFixture.toast())
        count.setText("20")
        // Stock is 20: plus from 20 would make 21, which is refused locally.
        sheet().findViewById<View>(R.id.fl_plus).performClick()
        assertEquals("库存不足", ProductFixture.toast())
        count.setText("21")
        // The toast is cleared because the next assertion reads the latest toast at once. Without
        // it, the 库存不足 left from the plus tap would pass even if 确定 showed nothing.
        ProductFixture.clearToasts()
        tap(sheet(), "确定")
        assertEquals("库存不足", ProductFixture.toast())
        count.setText("7")
        tap(sheet(), "确定")
        // 7 is within stock, so the check falls to the server, whose reason names the limit of six
        // per person.
        waitToast("酱香典藏 53度每人限购6件")
        tap(a.bar(), "立即购买")
        sheet().findViewById<View>(R.id.fl_plus).performClick()
        // The reopened sheet starts again at 1, so one plus gives 2.
        assertEquals("2", sheet().findViewById<EditText>(R.id.tv_count).text.toString())
        tap(sheet(), "确定")
        // The order screen opens only after the server's answer, hence the wait.
        waitFor("submit order") { shadowOf(a).peekNextStartedActivity() != null }
        val submit = next(a)!!
        assertEquals(SubmitOrderActivity::class.java.name, submit.component!!.className)
        assertEquals("2", submit.getStringExtra("type"))
        // The server's type-2 settlement for this user and shop lists 1001, which shows that the
        // buy-now item was recorded on the server.
        val item = server("api/rest/1.0/shoppingCartNew/apiCartSettlement3", "userId" to "10001", "shopId" to "1", "type" to "2")
        assertTrue(item.toString(), item.toString().contains("1001"))
    }

    @Test
    fun addToShopList() {
        val a = openDetail("1001", "酱香典藏 53度")
        a.findViewById<View>(R.id.rl_add_shop).performClick()
        waitToast("添加成功")
        // Once the product is on the list, the add button is hidden.
        assertFalse(a.findViewById<View>(R.id.rl_add_shop).isShown)
        // performClick fires on a hidden view, so this second add reaches the server, which
        // answers that the product is already on the list.
        a.findViewById<View>(R.id.rl_add_shop).performClick()
        waitToast("已在常购清单中")
    }

    @Test
    fun customerServiceGetsProductCard() {
        val a = openDetail("1004", "赤霞珠干红葡萄酒")
        a.findViewById<View>(R.id.rel_service).performClick()
        // ServiceChat keeps the last message it was given: here, the product's name.
        assertEquals("赤霞珠干红葡萄酒", ServiceChat.lastMessage)
        assertEquals("客服：商品详情", ProductFixture.toast())
    }

    @Test
    fun flashSaleBuyOpensPayInItsPhaseOnly() {
        val list = launch(FlashSaleActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv_flash_sale)
        waitFor("flash list") { rv.childCount > 0 }
        rv.getChildAt(0).performClick()
        // follow launches the detail from the intent the list row started, and checks its class
        // first.
        val a = ProductFixture.follow(list, ProductDetailActivity::class.java)
        waitFor("flash detail") { a.findViewById<View>(R.id.tv_flash_sale_buy).isShown && shown(a).contains("限购") }
        // the phase ends at noon or midnight: the countdown runs
        val clock = listOf(R.id.tv_flash_sale_activity_hour, R.id.tv_flash_sale_activity_minute, R.id.tv_flash_sale_activity_second)
        assertTrue(shown(a).contains("距离结束还剩"))
        // The countdown is not at zero, so the current phase is still running.
        assertFalse(clock.joinToString(":") { a.text(it) } == "00:00:00")
        tap(a.bar(), "立即抢购")
        assertEquals(FlashSalePayActivity::class.java.name, next(a)!!.component!!.className)
        // an activity of the other phase: not started yet in the morning, over in the afternoon
        val morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12
        // Copying the detail's intent keeps its other extras; only activityId changes.
        val other = launch(ProductDetailActivity::class.java, Intent(a.intent).putExtra("activityId", if (morning) "fs3" else "fs1"))
        waitFor("other phase") { shown(other).contains("限购") }
        tap(other.bar(), "立即抢购")
        assertEquals(if (morning) "活动未开始" else "活动已结束", ProductFixture.toast())
    }

    @Test
    fun promotionBuyPassesQuantityToPromotionPay() {
        val list = launch(PromoteSalesListActivity::class.java)
        waitFor("promotions") { shown(list).contains("莫斯卡托起泡酒") }
        tapRow(list.window.decorView, "莫斯卡托起泡酒")
        val a = ProductFixture.follow(list, ProductDetailActivity::class.java)
        // The promotion price shows once the promotion detail has loaded.
        waitFor("promotion detail") { shown(a).contains("¥68.00") }
        tap(a.bar(), "立即购买")
        sheet().findViewById<View>(R.id.fl_plus).performClick()
        tap(sheet(), "确定")
        val pay = next(a)!!
        assertEquals(PromoteSalesPayActivity::class.java.name, pay.component!!.className)
        // The quantity from the sheet goes to the pay screen as an Int extra. The default of 0
        // tells a missing extra apart from a real quantity.
        assertEquals(2, pay.getIntExtra("number", 0))
    }

    /** 1008: none left in shop 1; 徐家汇店 (shop 2) has 3, and the device is by it. */
    @Test
    fun switchStoreLocatesAndMovesToTheNearestStoreWithStock() {
        // The position is by shop 2.
        Device.at(31.1890, 121.4370, "上海市", "徐汇区")
        val a = openDetail("1008", "十年陈浓香老酒")
        // These are the two texts in the parent of the switch button, in order.
        assertEquals("当前门店暂无库存|切换有货门店", TestSupport.texts(a.findViewById<View>(R.id.tv_switch_have).parent as View).joinToString("|"))
        a.findViewById<View>(R.id.tv_switch_have).performClick()
        // The switch asks for fine location before it searches.
        assertTrue(shadowOf(a).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        HomeScreens.answerPermissions(a, true)
        // The toast names the shop the detail moved to, and the chosen shop is saved as "2".
        waitToast("已切换到徐家汇店")
        assertEquals("2", ShopInfoManager.getShopId())
        // Shop 2 has stock, so the bar shows the buy buttons again.
        waitFor("the new store's stock") { a.findViewById<View>(R.id.ll_have).isShown }
        assertFalse(a.findViewById<View>(R.id.tv_switch_have).isShown)
    }

    @Test
    fun switchStoreRefusedUnlocatedOrNoStoreInStock() {
        val a = openDetail("1008", "十年陈浓香老酒")
        val switch = a.findViewById<View>(R.id.tv_switch_have)
        switch.performClick()
        HomeScreens.answerPermissions(a, false) // refused for good: only the settings screen can allow it now
        // The permanent refusal opens EasyPermissions' settings dialog.
        assertEquals(AppSettingsDialogHolderActivity::class.java.name, next(a)!!.component!!.className)
        Device.grantLocation() // allowed there; the device has no fix
        switch.performClick()
        // Without a position the switch cannot search, and it asks for a retry.
        waitToast("获取位置失败，请重试")
        // other customers buy up 徐家汇店's three (two each at most), picked up there
        for ((user, n) in listOf("10001" to 2, "10002" to 1)) {
            // The quantities add up to shop 2's three units, so after both orders its stock of
            // 1008 is zero.
            server("api/rest/1.0/shoppingCartNew/addAtonce", "userId" to user, "shopId" to "2", "commodityId" to "1008", "number" to n)
            // "0000" is the code the server returns when the order is committed.
            assertEquals("0000", server("api/rest/1.0/order/commitOrder", "userId" to user, "shopId" to "2", "commitType" to "2",
                "deliveryType" to "2")["code"].asString)
        }
        // The position is by shop 2 again, so the search itself now runs and finds no shop with
        // stock.
        Device.at(31.1890, 121.4370, "上海市", "徐汇区")
        switch.performClick()
        waitToast("附件无符合条件门店")
        assertTrue(a.findViewById<View>(R.id.tv_no_have).isShown)
        assertFalse(switch.isShown)
        // With no shop to move to, the chosen shop stays 1.
        assertEquals("1", ShopInfoManager.getShopId())
    }

    @Test
    fun chooseSizeShowsThatSizeAndItsReviews() {
        // The detail opens on 1001's price, and the later waits also use prices.
        val a = openDetail("1001", "¥499.00")
        tapRow(a.window.decorView, "1*1L")
        waitFor("1L") { shown(a).contains("¥899.00") }
        // Choosing 1*1L moves the detail to product 1002, and LiveDataManager.commodityId holds
        // the current size's id.
        assertEquals("1002", LiveDataManager.commodityId.value)
        tapRow(a.window.decorView, "1*500ml")
        waitFor("500ml") { shown(a).contains("¥499.00") }
    }

    @Test
    fun claimProductCouponFromSheet() {
        val a = openDetail("1001", "酱香典藏 53度")
        waitFor("coupons") { a.findViewById<View>(R.id.rl_get_coupon).isShown }
        a.findViewById<View>(R.id.rl_get_coupon).performClick()
        waitFor("coupon sheet") { dialogText().contains("酱香典藏专享券|购买酱香典藏满400元可用|立即领取") }
        val rows = sheet().findViewById<RecyclerView>(R.id.rc_coupon)
        // The row is found by its text, so the order of the coupon rows does not matter.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { TestSupport.texts(it).contains("酱香典藏专享券") }
        row.findViewById<View>(R.id.tv_state).performClick()
        waitToast("领取成功")
        waitFor("taken") { row.findViewById<TextView>(R.id.tv_state).text.toString() == "已领取" }
        // The claimed coupon is also on the user's list on the server.
        assertTrue(server("a/api/coupon/list", "userId" to "10001").toString().contains("酱香典藏专享券"))
    }

    @Test
    fun reviewBlockJumpsToReviewsAndVipHintOpensVip() {
        val a = openDetail("1001", "酱香典藏 53度")
        waitFor("review") { a.findViewById<View>(R.id.co_evaluation).isShown }
        a.findViewById<View>(R.id.co_evaluation).performClick()
        // Tapping the review block switches the pager to page 1, the reviews tab.
        assertEquals(1, a.findViewById<ViewPager2>(R.id.vp).currentItem)
        a.findViewById<View>(R.id.rl_vip_open_hint).performClick()
        assertEquals(VipActivity::class.java.name, next(a)!!.component!!.className)
    }

    @Test
    fun bundledProductsAndGiftsOpenTheirDetails() {
        val a = openDetail("1003", "浓香窖藏 52度")
        waitFor("bundle") { shown(a).contains("赤霞珠干红葡萄酒") }
        assertTrue(shown(a).contains("小麦精酿啤酒"))
        tapRow(a.window.decorView, "赤霞珠干红葡萄酒")
        // Bundled products and gifts open their own details: 1004 here.
        assertEquals("1004", next(a)!!.getStringExtra("commodityId"))
        a.findViewById<RecyclerView>(R.id.rv_give).getChildAt(0).performClick()
        // The first gift row opens 1006.
        assertEquals("1006", next(a)!!.getStringExtra("commodityId"))
    }

    @Test
    fun reviewsTabListsRepliesOrSaysNone() {
        val a = openDetail("1001", "酱香典藏 53度")
        a.findViewById<ViewPager2>(R.id.vp).currentItem = 1
        // idle lets the page that was switched to attach before its list is looked up.
        idle()
        val list = a.findViewById<RecyclerView>(R.id.rc_evaluation)
        waitFor("reviews") { list.childCount == 1 }
        assertTrue(TestSupport.texts(list).contains("感谢您的支持！"))
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refresh)
        // pull is true for the first refresh and the first load-more.
        assertTrue(GroupFixture.pull(refresh) { refresh.autoRefresh() })
        assertTrue(GroupFixture.pull(refresh) { refresh.autoLoadMore() })
        // A second load-more gives false, since the reviews come in one page.
        assertFalse("one page only", GroupFixture.pull(refresh) { refresh.autoLoadMore() })
        // The refresh and load-more leave a single review in the list.
        assertEquals(1, list.adapter!!.itemCount)
        // 1006 has no reviews, so its tab shows the empty text.
        val none = openDetail("1006", "小麦精酿啤酒")
        none.findViewById<ViewPager2>(R.id.vp).currentItem = 1
        waitFor("no reviews") { shown(none).contains("暂无评论内容哦~") }
    }

    /** The older coupon screen: nothing in the app starts it any more (the detail uses the coupon sheet). */
    @Test
    fun couponListScreenClaimsAndOpensCouponDetail() {
        // The screen is launched directly, with only commodityId 1004 in its intent.
        val a = launch(ProductCouponListActivity::class.java,
            Intent(ProductFixture.app, ProductCouponListActivity::class.java).putExtra("commodityId", "1004"))
        val list = a.findViewById<RecyclerView>(R.id.rc_coupon)
        // Product 1004 has two coupons.
        waitFor("coupons") { list.childCount == 2 }
        list.getChildAt(0).findViewById<View>(R.id.tv_state).performClick()
        waitToast("领取成功")
        // The claimed row reads 已领取 after the server's answer.
        waitFor("taken") { TestSupport.texts(list.getChildAt(0)).contains("已领取") }
        list.getChildAt(1).performClick()
        val detail = next(a)!!
        assertEquals(MyCouponDetailActivity::class.java.name, detail.component!!.className)
        // Tapping the second row opens its coupon detail with activityId cp2.
        assertEquals("cp2", detail.getStringExtra("activityId"))
    }
}
