/*
 * Drives the category tab of MainActivity on a tall screen: class tabs, sub-class rows, the stock
 * filter, price and discount sorts, the label drawer, refresh and paging, navigation from the
 * grid, and a shop change. Every test first calls openTab, which switches to the tab and waits
 * until the first class's grid is loaded. The grid is then checked by the first ¥ amount of each
 * row, in display order, against an expected list. C1 is that first grid in the server's order,
 * the baseline that filters and sorts return to.
 */
package com.company.xiaojiuwo.ui.category

import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.ui.category.ui.CategoryFragment
import com.company.xiaojiuwo.ui.groupbuy.GroupFixture
import com.company.xiaojiuwo.ui.home.HomeScreens
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.product.ProductFixture
import com.company.xiaojiuwo.ui.product.ProductFixture.rows
import com.company.xiaojiuwo.ui.product.ProductFixture.tapRow
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.search.ui.SearchActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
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
class CategoryFragmentTest {

    /**
     * Both are set only by openTab, so every test calls it before any helper that reads them.
     */
    private lateinit var main: MainActivity
    private lateinit var page: View

    @Before
    fun setUp() {
        ProductFixture.freshApp()
        // The default shop is the one whose products make up C1; anotherShopReloadsTheGrid later
        // moves away from it.
        TestSupport.chooseDefaultShop()
    }

    /** The app's start, then the category tab: class 白酒 (c1) first, its grid loaded. */
    private fun openTab(prices: List<String> = C1) {
        main = HomeScreens.startHome()
        // Setting the selected item id switches tabs as a tap would; idle then lets the fragment
        // attach before it is looked up.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_category
        TestSupport.idle()
        // first throws NoSuchElementException if no CategoryFragment is attached yet.
        page = main.supportFragmentManager.fragments.first { it is CategoryFragment }.requireView()
        waitForGrid(prices)
        // the tab list selects its tab 100 ms later, on the looper's clock: let it, before a test picks another
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
    }

    private fun grid() = page.findViewById<RecyclerView>(R.id.rc_detail_type)

    /**
     * Only the first ¥ amount in a row's text counts, and a row with none maps to null. The lists
     * therefore match only when every row shows a price and the order is the same.
     */
    private fun waitForGrid(prices: List<String>) =
        waitFor("grid $prices") { rows(grid()).map { Regex("¥[0-9.]+").find(it)?.value } == prices }

    /**
     * A toggle's second click is simply a second call with the list expected after it.
     */
    private fun tapAndWait(id: Int, prices: List<String>) {
        page.findViewById<View>(id).performClick()
        waitForGrid(prices)
    }

    private fun tabs() = page.findViewById<TabLayout>(R.id.tablayout)

    /**
     * Joins every text under the view with '|', so "全部|酱香型|浓香型" means three rows in that order.
     */
    private fun shownTexts(id: Int) = texts(page.findViewById(id)).joinToString("|")

    /** Runs the drawer's slide on the looper's clock (its steps are taken when it is drawn; nothing draws here). */
    private fun DrawerLayout.settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); computeScroll() }

    @Test
    fun tabShowsClassesSubClassesProductsAndDeliveryTime() {
        openTab()
        assertEquals("白酒|葡萄酒|啤酒洋酒|黄酒|果酒|清酒", shownTexts(R.id.tablayout))
        waitFor("sub-classes") { shownTexts(R.id.rc_type) == "全部|酱香型|浓香型" }
        waitFor("delivery time") { shownTexts(R.id.search_view) == "30分钟为您送上放心酒！" }
    }

    @Test
    fun routeToAClassSelectsItsTabAndClearsFilters() {
        openTab()
        tapAndWait(R.id.rl_price, listOf("¥299.00", "¥499.00", "¥699.00", "¥899.00"))
        RouterManager.routerToCategoryFragment(main, "c2")
        // the price sort is dropped: the class comes in the server's own order
        waitForGrid(listOf("¥128.00", "¥88.00"))
        // the tab is selected 100 ms later, on the looper's clock
        waitFor("tab 葡萄酒") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); tabs().selectedTabPosition == 1 }
        // These are the sub-classes of c2, the class at tab position 1.
        assertEquals("全部|红葡萄酒|起泡酒", shownTexts(R.id.rc_type))
    }

    @Test
    fun tappingATabShowsItsSubClassesAndProducts() {
        openTab()
        // Index 2 is the third class in the tab list, 啤酒洋酒.
        tabs().getTabAt(2)!!.view.performClick()
        waitForGrid(listOf("¥59.00", "¥368.00"))
        assertEquals("全部|精酿啤酒|威士忌", shownTexts(R.id.rc_type))
    }

    @Test
    fun subClassRowNarrowsTheGridAndAllWidensIt() {
        openTab()
        // tapRow finds the row by its text. 浓香型 keeps two of the four C1 products, and 全部 restores
        // all four in the server's order.
        tapRow(page.findViewById(R.id.rc_type), "浓香型")
        waitForGrid(listOf("¥299.00", "¥699.00"))
        tapRow(page.findViewById(R.id.rc_type), "全部")
        waitForGrid(C1)
    }

    @Test
    fun inStockFilterToggles() {
        openTab()
        // The first click drops the ¥699.00 product and keeps the other three in their C1 order;
        // the second click lifts the filter.
        tapAndWait(R.id.rl_has_good, listOf("¥499.00", "¥899.00", "¥299.00"))
        tapAndWait(R.id.rl_has_good, C1)
    }

    @Test
    fun priceSortUpThenDown() {
        openTab()
        // The same control sorts ascending first, then descending on the next click.
        tapAndWait(R.id.rl_price, listOf("¥299.00", "¥499.00", "¥699.00", "¥899.00"))
        tapAndWait(R.id.rl_price, listOf("¥899.00", "¥699.00", "¥499.00", "¥299.00"))
    }

    @Test
    fun discountSortUpThenDown() {
        openTab()
        // price / original: 499/599, 699/799, 899/999, 299/329
        tapAndWait(R.id.rl_hot, listOf("¥499.00", "¥699.00", "¥899.00", "¥299.00"))
        tapAndWait(R.id.rl_hot, listOf("¥299.00", "¥899.00", "¥699.00", "¥499.00"))
    }

    @Test
    fun labelFilterFromDrawerAndEmptyResult() {
        openTab()
        val drawer = page.findViewById<DrawerLayout>(R.id.drawer)
        page.findViewById<View>(R.id.rl_search).performClick()
        // settle runs the slide; without it isDrawerOpen stays false.
        drawer.settle()
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT))
        val labels = page.findViewById<RecyclerView>(R.id.rc_filter)
        waitFor("labels") { rows(labels) == listOf("热销推荐", "新品上市", "时令推荐") }
        // The first label is picked and then cleared with 重置, so the grid expected after tv_sure
        // comes from 新品上市 alone.
        tapRow(labels, "热销推荐")
        TestSupport.tap(drawer, "重置")
        tapRow(labels, "新品上市")
        tapAndWait(R.id.tv_sure, listOf("¥299.00", "¥699.00"))
        drawer.settle()
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT))
        // With the label still set, class 葡萄酒 shows the empty-state text instead of its two
        // products.
        tabs().getTabAt(1)!!.view.performClick()
        waitFor("empty") { texts(grid()).contains("暂无相关数据") }
    }

    @Test
    fun pullToRefreshAndLoadMore() {
        openTab()
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.cate_refresh)
        // Each pull must report success. After the refresh the grid reads C1 again, and after the
        // load-more the adapter still holds exactly the four products.
        assertTrue(GroupFixture.pull(refresh) { refresh.autoRefresh() })
        waitForGrid(C1)
        assertTrue(GroupFixture.pull(refresh) { refresh.autoLoadMore() })
        assertEquals(4, grid().adapter!!.itemCount)
    }

    @Test
    fun gridOpensDetailAndSearchBarOpensSearch() {
        openTab()
        // The ¥699.00 row is product 1008, the id the detail intent must carry.
        tapRow(grid(), "¥699.00")
        val detail = next(main)!!
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1008", detail.getStringExtra("commodityId"))
        // next(main) has already returned the detail intent, so this call sees only the search
        // screen.
        page.findViewById<View>(R.id.search_view).performClick()
        assertEquals(SearchActivity::class.java.name, next(main)!!.component!!.className)
    }

    @Test
    fun anotherShopReloadsTheGrid() {
        openTab()
        // copy keeps every other field of the default shop. Saving and posting the copy is how the
        // fragment learns of the change here.
        val shop2 = Constant.defaultShop.copy(shopId = "2", shopName = "徐家汇店")
        ShopInfoManager.saveShopInfo(shop2)
        LiveDataManager.postShopInfo(shop2)
        // shop 2 does not sell the 1L bottle
        waitForGrid(listOf("¥499.00", "¥299.00", "¥699.00"))
    }

    private companion object {
        val C1 = listOf("¥499.00", "¥899.00", "¥299.00", "¥699.00")
    }
}
