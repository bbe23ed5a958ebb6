/*
 * Robolectric tests of the product list screen for class c1. Each test opens the list through the
 * router, waits until the four-row grid is laid out, and then drives one feature: the sort bars,
 * the drawer's label filter, pull-to-refresh, or the buttons that leave the screen. Rows are
 * checked as text. Every sort or filter check therefore waits until the shown price order equals
 * an expected list. ProductFixture supplies a fresh app and its data, and the seed user is logged
 * in before any screen opens.
 */
package com.company.xiaojiuwo.ui.product

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.ui.groupbuy.GroupFixture
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.product.ProductFixture.rows
import com.company.xiaojiuwo.ui.product.ProductFixture.tapRow
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductListActivity
import com.company.xiaojiuwo.ui.search.ui.SearchActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A tall screen, so the whole grid is laid out and read as shown. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ProductListTest {

    /**
     * Every test starts from a fresh app with the seed user logged in, so no filter, sort or badge
     * state carries over.
     */
    @Before
    fun setUp() {
        ProductFixture.freshApp()
        TestSupport.loginSeedUser()
    }

    /** The list of class 白酒 (c1), opened as home's zone images do, once its grid has loaded. */
    private fun openClass(): ProductListActivity {
        // The router only starts an intent, which Robolectric records. The next line launches the
        // activity from that recorded intent, so the screen gets exactly the extras the router
        // built.
        RouterManager.routerToProductListActivity(ProductFixture.app, "c1", true)
        return launch(ProductListActivity::class.java, shadowOf(ProductFixture.app).nextStartedActivity).also {
            // The tall screen qualifier lets all rows fit, so childCount equals the row count
            // here. A count of 4 means the first page has loaded and bound.
            waitFor("grid") { it.grid().childCount == 4 }
        }
    }

    private fun ProductListActivity.grid() = findViewById<RecyclerView>(R.id.rc_product)

    /** Each row's price, in the grid's order. */
    private fun ProductListActivity.prices() = rows(grid()).map { Regex("¥[0-9.]+").find(it)!!.value }

    /**
     * The click triggers a reload. The wait compares the whole price list, order included, so a
     * reload that arrives in another order keeps the wait going.
     */
    private fun ProductListActivity.tapAndWait(id: Int, prices: List<String>) {
        findViewById<View>(id).performClick()
        waitFor("prices $prices") { prices() == prices }
    }

    /** Runs the drawer's slide on the looper's clock (its steps are taken when it is drawn; nothing draws here). */
    private fun DrawerLayout.settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); computeScroll() }

    @Test
    fun classListShowsGridAndDeliveryTime() {
        val a = openClass()
        assertEquals(listOf("¥499.00", "¥899.00", "¥299.00", "¥699.00"), a.prices())
        // The delivery time comes in after the grid and is shown as the search bar's text, so it
        // needs its own wait.
        waitFor("delivery time") { a.findViewById<TextView>(R.id.search_view).text.toString() == "30分钟为您送上放心酒！" }
        // the row's cart button is hidden on purpose (the adapter says the list's cart is not in use yet)
        assertFalse(a.grid().getChildAt(0).findViewById<View>(R.id.iv_add_shopping_car).isShown)
    }

    @Test
    fun inStockFilterDropsWhatTheShopLacks() {
        val a = openClass()
        // The first tap turns the in-stock filter on and drops ¥699.00. The second tap turns it
        // off, and the full list returns in its first order.
        a.tapAndWait(R.id.rl_has_good, listOf("¥499.00", "¥899.00", "¥299.00"))
        a.tapAndWait(R.id.rl_has_good, listOf("¥499.00", "¥899.00", "¥299.00", "¥699.00"))
    }

    @Test
    fun priceSortUpThenDown() {
        val a = openClass()
        // Price sort toggles: the first tap sorts from low to high, the second from high to low.
        a.tapAndWait(R.id.rl_price, listOf("¥299.00", "¥499.00", "¥699.00", "¥899.00"))
        a.tapAndWait(R.id.rl_price, listOf("¥899.00", "¥699.00", "¥499.00", "¥299.00"))
    }

    @Test
    fun discountSortUpThenDown() {
        val a = openClass()
        // price / original: 499/599, 699/799, 899/999, 299/329
        a.tapAndWait(R.id.rl_hot, listOf("¥499.00", "¥699.00", "¥899.00", "¥299.00"))
        // Ratios are 499/599 ≈ 0.83, 699/799 ≈ 0.87, 899/999 ≈ 0.90 and 299/329 ≈ 0.91. The first
        // tap puts the deepest discount first, and this second tap reverses that order.
        a.tapAndWait(R.id.rl_hot, listOf("¥299.00", "¥899.00", "¥699.00", "¥499.00"))
    }

    @Test
    fun labelFilterFromDrawer() {
        val a = openClass()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawer)
        a.findViewById<View>(R.id.rl_search).performClick()
        // The drawer's open state only changes once its slide has run, so isDrawerOpen is read
        // after settle.
        drawer.settle()
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT))
        val labels = a.findViewById<RecyclerView>(R.id.rc_filter)
        waitFor("labels") { rows(labels) == listOf("热销推荐", "新品上市", "时令推荐") }
        // 新品上市 is chosen and then cleared by 重置, so only 热销推荐 stays chosen. The two expected
        // prices show that the reset removed the first choice.
        tapRow(labels, "新品上市")
        tap(drawer, "重置")
        tapRow(labels, "热销推荐")
        // 确定 applies the chosen label and closes the drawer. The close is only seen after another
        // settle.
        a.tapAndWait(R.id.tv_sure, listOf("¥499.00", "¥899.00"))
        drawer.settle()
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT))
    }

    @Test
    fun pullToRefreshAndLoadMoreUntilTheLastPage() {
        val a = openClass()
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refresh)
        // Pull-to-refresh reloads the first page, so the adapter still holds four rows rather than
        // eight.
        assertTrue(GroupFixture.pull(refresh) { refresh.autoRefresh() })
        assertEquals(4, a.grid().adapter!!.itemCount)
        // the app reads "count" (4 rows here) as a page count: pages 2–4 are asked for and add nothing, then no more
        repeat(4) { assertTrue(GroupFixture.pull(refresh) { refresh.autoLoadMore() }) }
        assertFalse("no more data", GroupFixture.pull(refresh) { refresh.autoLoadMore() })
        // Load-more pages added no rows, so the adapter keeps the first page's four.
        assertEquals(4, a.grid().adapter!!.itemCount)
    }

    @Test
    fun rowOpensDetail() {
        val a = openClass()
        // The ¥299.00 row is commodity 1003. That id must reach the detail screen as its
        // commodityId extra.
        tapRow(a.grid(), "¥299.00")
        val detail = next(a)!!
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1003", detail.getStringExtra("commodityId"))
    }

    @Test
    fun cartButtonFollowsCountAndOpensCartTab() {
        val a = openClass()
        val badge = a.findViewById<TextView>(R.id.tv_shop_num)
        // The badge observes app-wide LiveData, so a count posted from the test is enough to show
        // it.
        LiveDataManager.postShoppingCarCount("3")
        waitFor("badge") { badge.isShown && badge.text.toString() == "3" }
        a.findViewById<View>(R.id.iv_go_to_shopping_car).performClick()
        assertEquals(MainActivity::class.java.name, next(a)!!.component!!.className)
        // The cart button opens MainActivity, selects tab 2 through mainTabId and finishes the
        // list.
        waitFor("cart tab") { LiveDataManager.mainTabId.value == 2 }
        assertTrue(a.isFinishing)
    }

    @Test
    fun searchBarOpensSearch() {
        val a = openClass()
        // The search bar opens SearchActivity and closes the list behind it.
        a.findViewById<View>(R.id.search_view).performClick()
        assertEquals(SearchActivity::class.java.name, next(a)!!.component!!.className)
        assertTrue(a.isFinishing)
    }
}
