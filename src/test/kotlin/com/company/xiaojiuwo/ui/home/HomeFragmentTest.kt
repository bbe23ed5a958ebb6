/*
 * Checks the home tab of MainActivity against the seeded server, starting with what each section
 * loads for the default shop. It also covers which screen or dialog each header button, key,
 * banner, tile and list row opens, including the login gates in front of some of them. Scanning,
 * add-to-cart and the recommend list's paging are tested too. Each test starts the home through
 * HomeScreens, taps views, and reads back the next started intent, toasts or dialogs. Several
 * tests tap once while logged out and expect LoginActivity, then log in the seed user and tap
 * again to reach the real target. Shop switches are posted on LiveDataManager, and the home
 * reloads from that post.
 */
package com.company.xiaojiuwo.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.loginSeedUser
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.ui.category.ui.CategoryFragment
import com.company.xiaojiuwo.ui.common.ui.activity.WebViewActivity
import com.company.xiaojiuwo.ui.discountscard.ui.DiscountsCardActivity
import com.company.xiaojiuwo.ui.find.ui.activity.FindActiveListActivity
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSaleActivity
import com.company.xiaojiuwo.ui.home.HomeScreens.dialogs
import com.company.xiaojiuwo.ui.home.HomeScreens.list
import com.company.xiaojiuwo.ui.home.HomeScreens.startHome
import com.company.xiaojiuwo.ui.home.HomeScreens.started
import com.company.xiaojiuwo.ui.home.HomeScreens.tap
import com.company.xiaojiuwo.ui.home.HomeScreens.tapRow
import com.company.xiaojiuwo.ui.home.ui.fragment.HomeFragment
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.news.ui.NewsActivity
import com.company.xiaojiuwo.ui.newpersongift.ui.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductListActivity
import com.company.xiaojiuwo.ui.promotesales.ui.activity.PromoteSalesListActivity
import com.company.xiaojiuwo.ui.search.ui.SearchActivity
import com.company.xiaojiuwo.ui.selectshop.ui.SelectShopActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.views.FloatDragView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Before
    fun setUp() = HomeScreens.reset()

    private fun text(main: Activity, id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun count(main: Activity, id: Int) = list(main, id).adapter!!.itemCount

    /** The started screen's class and one extra. */
    private fun startedWith(main: Activity, extra: String): String? =
        next(main)?.let { "${it.component!!.shortClassName.substringAfterLast('.')} ${it.extras?.get(extra)}" }

    /** Taps the top-function key named [name] (the page menu's cell, not its label). */
    private fun tapKey(main: Activity, name: String) {
        // find returns the TextView labelled [name]; the loop then climbs parents until it reaches
        // the view whose parent is the RecyclerView, which is the item view that takes the click.
        var v: View = TestSupport.find(main.findViewById(R.id.pagemenu)) { it is TextView && it.text.toString() == name }!!
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
        // idle lets the click's posted work finish before the test reads what the click started.
        idle()
    }

    private fun scan(main: MainActivity, type: String) {
        // The scanned payload carries its code fields as Base64.
        fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())
        // "bad" gives text that is not JSON at all; any other type gives the JSON payload with
        // that type and two Base64 fields, where code19 carries the invite code INV10002.
        val code = if (type == "bad") "not a code" else """{"data":{"type":"$type","code19":"${b64("INV10002")}","code91":"${b64("1")}"}}"""
        // The scan comes back as an activity result for the home fragment's scan request code.
        HomeScreens.deliverResult(main, HomeFragment.REQUEST_CODE_SCAN, Intent().putExtra(ScanUtil.RESULT, HmsScan(code)))
    }

    @Test
    fun homeLoadsTheShopsSections() {
        val main = startHome()
        // The fifth featured zone and the third life slot are waited on; once both are bound, the
        // checks below read the loaded sections.
        waitFor("featured and life sections") { count(main, R.id.rc_jp5) > 0 && text(main, R.id.tv_life_name3).isNotEmpty() }
        assertEquals("人民广场店", text(main, R.id.tv_location))
        assertEquals("30分钟极速达|满39元起送", "${text(main, R.id.tv_send_time)}|${text(main, R.id.tv_send_money)}")
        assertEquals(listOf("首页", "白酒馆", "老酒馆"), texts(main.findViewById(R.id.tablayout)))
        assertEquals(3, main.findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).realCount)
        assertEquals(listOf("白酒", "葡萄酒", "啤酒洋酒", "黄酒", "果酒", "清酒"), texts(list(main, R.id.top_rc)))
        assertTrue(texts(main.findViewById(R.id.pagemenu)).containsAll(listOf("会员专享", "限时秒杀", "领券中心", "联系客服")))
        assertEquals(listOf(4, 2), listOf(count(main, R.id.rc_active_hor), count(main, R.id.rc_active_ver)))
        assertEquals("小麦精酿啤酒|莫斯卡托起泡酒|赤霞珠干红葡萄酒",
            listOf(R.id.tv_life_name1, R.id.tv_life_name2, R.id.tv_life_name3).joinToString("|") { text(main, it) })
        assertTrue(main.findViewById<View>(R.id.ll_flash_sale_activity_hot).isShown)
        assertTrue(text(main, R.id.tv_flash_sale_activity_status) in listOf("距离结束", "距离开始"))
        assertTrue(main.findViewById<View>(R.id.ll_promote_sales_hot).isShown)
        // each featured zone's products plus the trailing "more" entry
        assertEquals(listOf(5, 5, 4, 3, 3), listOf(R.id.rc_jp1, R.id.rc_jp2, R.id.rc_jp3, R.id.rc_jp4, R.id.rc_jp5).map { count(main, it) })
        // Ten recommended products make up the first page.
        assertEquals(10, count(main, R.id.rv_recommend))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.root).visibility)
        // A showing dialog with an iv_close view counts as the ad pop-up.
        assertTrue("no ad pop-up while the server has no type-9 banner",
            ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.iv_close) != null })
    }

    /** Picking a shop on SelectShopActivity is SelectShopTest's: here the test posts the pick as that screen does. */
    @Test
    fun switchShopReloadsTheHome() {
        val main = startHome()
        // The shop chip only starts SelectShopActivity; the pick itself arrives as the LiveData
        // post below.
        tap(main, R.id.ll_select_shop)
        assertEquals(SelectShopActivity::class.java.name, started(main))
        LiveDataManager.postShopInfo(Constant.defaultShop.copy(shopId = "3", shopName = "陆家嘴店"))
        // The location title changes only once the home has reloaded for shop 3, and the shop
        // manager then reports shop 3.
        waitFor("home of the new shop") { text(main, R.id.tv_location) == "陆家嘴店" }
        assertEquals("3", ShopInfoManager.getShopId())
    }

    @Test
    fun headerButtonsOpenTheirScreens() {
        val main = startHome()
        // While logged out, news opens LoginActivity; the same tap after loginSeedUser opens
        // NewsActivity.
        tap(main, R.id.ll_news)
        assertEquals(LoginActivity::class.java.name, started(main))
        loginSeedUser()
        tap(main, R.id.ll_news)
        assertEquals(NewsActivity::class.java.name, started(main))
        // From here on the user is logged in; the two web pages are told apart by their title
        // extra.
        tap(main, R.id.ll_search)
        assertEquals(SearchActivity::class.java.name, started(main))
        tap(main, R.id.ll_introduce)
        assertEquals("WebViewActivity 配送时间", startedWith(main, "title"))
        tap(main, R.id.rl_activity)
        assertEquals("WebViewActivity 活动", startedWith(main, "title"))
        // The floating service button is found by its type, and its click toasts the global
        // service entry.
        TestSupport.find(main.window.decorView) { it is FloatDragView }!!.performClick()
        assertEquals("客服：全局客服", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scanAsksForTheCameraAndSendsARefusalToSettings() {
        val main = startHome()
        tap(main, R.id.ll_scan)
        // The camera permission is asked for first, and answerPermissions then denies it.
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains("android.permission.CAMERA"))
        HomeScreens.answerPermissions(main, false)
        // The refusal leads to the settings prompt, whose holder activity is matched by the end of
        // its class name.
        assertTrue(started(main)!!.endsWith("AppSettingsDialogHolderActivity"))
    }

    @Test
    fun scannedCodes() {
        val main = startHome()
        // Unreadable content shows the invalid-code dialog.
        scan(main, "bad")
        assertTrue(dialogs().contains("当前码无效"))
        scan(main, "1")
        // Type 1 opens LoginActivity with the decoded invite code and also keeps that code in
        // App.inviteCode.
        assertEquals("LoginActivity INV10002", startedWith(main, "inviteCode"))
        assertEquals("INV10002", App.inviteCode)
        scan(main, "2")
        // Type 2 asks for login with a result; the seed user is logged in and RESULT_OK is
        // delivered back, after which VipActivity opens with the invite code.
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        loginSeedUser()
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals("VipActivity INV10002", startedWith(main, "inviteCode"))
        // Type 3 shows the invite picture in a dialog; NewPersonGiftActivity is polled for after
        // the picture is clicked.
        scan(main, "3")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_content).performClick() // the invite picture confirms
        waitFor("gift page") { next(main)?.component?.className == NewPersonGiftActivity::class.java.name }
    }

    @Test
    fun firstClassAndTopKeysOpenTheirTargets() {
        val main = startHome()
        // Row 1 of the first-class strip switches the bottom navigation to the category tab, shows
        // CategoryFragment and posts that class's id, c2.
        tapRow(main, R.id.top_rc, 1)
        assertTrue(main.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_category).isChecked)
        assertTrue(main.supportFragmentManager.fragments.any { it is CategoryFragment && it.isVisible })
        assertEquals("c2", LiveDataManager.firstClassifyId.value)
        loginSeedUser()
        // The keys are tapped after login; 联系客服 opens a dialog to call the service number instead
        // of a screen.
        tapKey(main, "会员专享")
        assertEquals(VipActivity::class.java.name, started(main))
        tapKey(main, "优惠卡")
        assertEquals(DiscountsCardActivity::class.java.name, started(main))
        tapKey(main, "联系客服")
        assertTrue(dialogs().contains("拨打客服电话4000000000"))
    }

    @Test
    fun bannersTilesAndLifeOpenTheirTargets() {
        val main = startHome()
        loginSeedUser()
        HomeScreens.tapBanner(main, R.id.banner, 0) // carouselType "2": the product
        assertEquals("ProductDetailActivity 1001", startedWith(main, "commodityId"))
        HomeScreens.tapBanner(main, R.id.banner, 1) // "1": the activity's list
        assertEquals("FindActiveListActivity act1", startedWith(main, "activityId"))
        HomeScreens.tapBanner(main, R.id.banner, 2) // else: the banner's link
        assertEquals(FlashSaleActivity::class.java.name, started(main))
        // For the horizontal tiles, the fl2 area of tile 0 opens its product, and the fl1 area of
        // tile 3 opens its activity.
        tapRow(main, R.id.rc_active_hor, 0, R.id.fl2)
        assertEquals("ProductDetailActivity 1003", startedWith(main, "commodityId"))
        tapRow(main, R.id.rc_active_hor, 3, R.id.fl1)
        assertEquals("FindActiveListActivity act1", startedWith(main, "activityId"))
        // The first vertical tile's fl2 area opens VipActivity.
        tapRow(main, R.id.rc_active_ver, 0, R.id.fl2)
        assertEquals(VipActivity::class.java.name, started(main))
        // The life block opens its activity's list, using the activity id the server gives it.
        tap(main, R.id.ll_life_container)
        assertEquals("FindActiveListActivity fa5689c1c6d34c5aba7f85544a9a1a09", startedWith(main, "activityId"))
    }

    @Test
    fun flashSaleAndPromotionsNeedLogin() {
        val main = startHome()
        // While logged out, the flash-sale more link opens login; after login, both it and the
        // first hot row open FlashSaleActivity.
        tap(main, R.id.ll_flash_sale_activity_hot_more)
        assertEquals(LoginActivity::class.java.name, started(main))
        loginSeedUser()
        tap(main, R.id.ll_flash_sale_activity_hot_more)
        assertEquals(FlashSaleActivity::class.java.name, started(main))
        tapRow(main, R.id.rv_flash_sale_activity_hot, 0)
        assertEquals(FlashSaleActivity::class.java.name, started(main))
        // Promotion links open PromoteSalesListActivity whether the more link or a row is tapped.
        tap(main, R.id.rl_promote_sales_hot_more)
        assertEquals(PromoteSalesListActivity::class.java.name, started(main))
        tapRow(main, R.id.rv_promote_sales_hot, 1)
        assertEquals(PromoteSalesListActivity::class.java.name, started(main))
    }

    @Test
    fun featuredSectionsOpenListsAndDetails() {
        val main = startHome()
        // The zones fill asynchronously, so rc_jp3 having items is taken as the sign that the
        // featured block is bound.
        waitFor("featured") { count(main, R.id.rc_jp3) > 0 }
        tap(main, R.id.iv_jp_3)
        assertEquals("ProductListActivity c1", startedWith(main, "firstClassifyId"))
        tapRow(main, R.id.rc_jp1, 0)
        assertEquals("ProductDetailActivity 1006", startedWith(main, "commodityId"))
        // The last position of rc_jp3 is the more entry, which opens the same class list as the
        // zone's image.
        tapRow(main, R.id.rc_jp3, count(main, R.id.rc_jp3) - 1)
        assertEquals("ProductListActivity c1", startedWith(main, "firstClassifyId"))
        // the other zones' images open the first classes at the positions the home gives them
        tap(main, R.id.iv_jp_2)
        assertEquals("ProductListActivity c5", startedWith(main, "firstClassifyId"))
        tap(main, R.id.iv_jp_4)
        assertEquals("ProductListActivity c6", startedWith(main, "firstClassifyId"))
        tap(main, R.id.iv_jp_1)
        // iv_jp_1's list is actually launched to check that it filters by class: the 黄酒 product
        // shows and 酱香典藏 does not.
        val list = TestSupport.launch(ProductListActivity::class.java, next(main))
        waitFor("class 黄酒's product") { TestSupport.shown(list).contains("绍兴花雕酒 五年陈") }
        assertFalse(TestSupport.shown(list).contains("酱香典藏"))
    }

    @Test
    fun featuredAddToCartNeedsLoginAndCountsOnTheCartTab() {
        val main = startHome()
        waitFor("featured") { count(main, R.id.rc_jp3) > 0 }
        // Tapping row 0's add button while logged out opens login instead of adding.
        tapRow(main, R.id.rc_jp1, 0, R.id.iv_add_car)
        assertEquals(LoginActivity::class.java.name, started(main))
        loginSeedUser()
        tapRow(main, R.id.rc_jp1, 0, R.id.iv_add_car)
        waitFor("added") { ShadowToast.getTextOfLatestToast() == "添加成功" }
        val cartTab = main.findViewById<View>(R.id.navigation_shopping_car)
        // The cart tab's badge text shows the one item added.
        waitFor("badge") { texts(cartTab).contains("1") }
        tapRow(main, R.id.rc_jp3, 2, R.id.iv_add_car) // 1008: none in stock at shop 1
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "库存不足" }
        // The refused add leaves the badge at 1.
        assertTrue(texts(cartTab).contains("1"))
    }

    @Test
    fun recommendListPagesToItsEndAndStartsOverAtAnotherShop() {
        val main = startHome()
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refresh)
        // This calls the load-more listener directly through reflection, so a page request runs
        // without a drag or the layout's animation.
        val pullUp = { ReflectionHelpers.getField<OnLoadMoreListener>(refresh, "mLoadMoreListener").onLoadMore(refresh) }
        pullUp()
        // The second page brings one more product: 10 + 1 = 11.
        waitFor("page 2") { count(main, R.id.rv_recommend) == 11 }
        pullUp()
        // The next load finds no further page, and the layout's private no-more-data flag is set.
        assertTrue(ReflectionHelpers.getField<Boolean>(refresh, "mFooterNoMoreData"))
        tapRow(main, R.id.rv_recommend, 0)
        assertEquals("ProductDetailActivity 1006", startedWith(main, "commodityId"))
        LiveDataManager.postShopInfo(Constant.defaultShop.copy(shopId = "3", shopName = "陆家嘴店"))
        // Posting shop 3 reloads the list from its first page, which holds six products, and
        // clears the flag so paging can resume.
        waitFor("shop 3's first page: its six products") { count(main, R.id.rv_recommend) == 6 }
        assertFalse(ReflectionHelpers.getField<Boolean>(refresh, "mFooterNoMoreData"))
    }
}
