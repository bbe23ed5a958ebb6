/*
 * Exercises the wine-house tabs of the home screen. It checks that they replace the home content,
 * load their activity and recommendation lists, open activity-detail and product screens, and page
 * their recommendations. openTab goes through startHome (location refused, default shop) and then
 * selects a tab by its label. It waits until both lists reach the expected sizes, because they
 * fill independently. Refresh and load-more are triggered by calling the listeners
 * SmartRefreshLayout stores, read by reflection, instead of by a drag.
 */
package com.company.xiaojiuwo.ui.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.home.HomeScreens.list
import com.company.xiaojiuwo.ui.home.HomeScreens.startHome
import com.company.xiaojiuwo.ui.home.HomeScreens.tapRow
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.winehouse.ui.WineHouseDetailActivity
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class WineHouseTest {

    /**
     * A fresh server per test, so the list sizes below always start from the server's own data.
     */
    @Before
    fun setUp() = HomeScreens.reset()

    /**
     * Throws if the list has no adapter yet; callers only use it once the home has loaded.
     */
    private fun count(main: MainActivity, id: Int) = list(main, id).adapter!!.itemCount


    /** Home with the wine-house tab [name] chosen and its lists loaded. */
    private fun openTab(name: String, rows: Int): MainActivity {
        val main = startHome()
        // Tabs are matched by label rather than by index, so openTab does not depend on tab order.
        val tabs = main.findViewById<TabLayout>(R.id.tablayout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == name }.select()
        // Waiting on both lists matters. Checking only the activity rows could return before the
        // recommendations arrive.
        waitFor("wine house $name") { count(main, R.id.rc_wine_house) == rows && count(main, R.id.rc_recommend) > 0 }
        return main
    }

    private fun startedProduct(main: MainActivity): String? =
        next(main)?.takeIf { it.component!!.className == ProductDetailActivity::class.java.name }?.getStringExtra("commodityId")

    @Test
    fun wineHouseTabsReplaceTheHomeContent() {
        val main = openTab("白酒馆", 2)
        assertFalse(main.findViewById<View>(R.id.rl_home_content).isShown)
        assertTrue(main.findViewById<View>(R.id.ll_wine_house).isShown)
        // Shows the position over the total: first of the two activities in this tab.
        assertEquals("1/2", main.findViewById<TextView>(R.id.tv_current).text.toString())
        assertEquals(3, count(main, R.id.rc_recommend))
        // App.homeTabPosition follows the selected tab: 1 here, with tab 0 being the plain home
        // content.
        assertEquals(1, App.homeTabPosition)
        val tabs = main.findViewById<TabLayout>(R.id.tablayout)
        tabs.getTabAt(2)!!.select()
        waitFor("old-wine house") { count(main, R.id.rc_wine_house) == 1 }
        // The top background changes with the tab; createdFromResId shows which mipmap was set.
        assertEquals(R.mipmap.bg_home_top_3, shadowOf(main.findViewById<ImageView>(R.id.iv_top_bg).drawable).createdFromResId)
        tabs.getTabAt(0)!!.select()
        // Going back to tab 0 needs no load, so idle is enough before checking visibility.
        idle()
        assertTrue(main.findViewById<View>(R.id.rl_home_content).isShown)
        assertFalse(main.findViewById<View>(R.id.ll_wine_house).isShown)
    }

    @Test
    fun activityDetailShowsItsProducts() {
        val main = openTab("白酒馆", 2)
        // Taps the btn_detail view inside row 0, not the row itself.
        tapRow(main, R.id.rc_wine_house, 0, R.id.btn_detail)
        val intent = next(main)!!
        assertEquals(WineHouseDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("pa1", intent.getStringExtra("pubsActivityId"))
        // Launches the detail screen with the captured intent, so it reads the same
        // pubsActivityId.
        val detail = TestSupport.launch(WineHouseDetailActivity::class.java, intent)
        waitFor("activity products") { list(detail, R.id.rcv_commodity).adapter!!.itemCount == 2 }
        tapRow(detail, R.id.rcv_commodity, 1)
        assertEquals("1002", next(detail)?.getStringExtra("commodityId"))
        // The left icon finishes the detail screen.
        HomeScreens.tap(detail, R.id.iv_left)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun unknownActivityFailsToLoad() {
        // "nope" matches no activity on the server, so loading fails.
        val detail = TestSupport.launch(WineHouseDetailActivity::class.java,
            Intent(org.robolectric.RuntimeEnvironment.getApplication(), WineHouseDetailActivity::class.java).putExtra("pubsActivityId", "nope"))
        // Waits for any toast first, then checks that it is the failure text.
        waitFor("failure") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("加载失败，请重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun carouselRowsAndRecommendOpenProducts() {
        val main = openTab("白酒馆", 2)
        // the wine house's own banner, inside ll_wine_house
        val pager = (TestSupport.find(main.findViewById(R.id.ll_wine_house)) { it is com.youth.banner.Banner<*, *> } as com.youth.banner.Banner<*, *>).viewPager2
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.performClick()
        idle()
        assertEquals("1001", startedProduct(main))
        // Each activity row holds its own nested rec_commodity list of products.
        val inner = list(main, R.id.rc_wine_house).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rec_commodity)
        inner.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("1002", startedProduct(main))
        // tapRow also works when the row has not been laid out yet.
        tapRow(main, R.id.rc_recommend, 2)
        assertEquals("1003", startedProduct(main))
    }

    @Test
    fun pullReloadsAndLoadMoreEndsAtTheLastPage() {
        // This tab has one activity and two recommendations.
        val main = openTab("老酒馆", 1)
        val refresh = TestSupport.find(main.findViewById(R.id.ll_wine_house)) { it is SmartRefreshLayout } as SmartRefreshLayout
        // Calls the stored refresh listener directly; the wait then requires both lists to reload
        // to the same sizes.
        ReflectionHelpers.getField<OnRefreshListener>(refresh, "mRefreshListener").onRefresh(refresh)
        waitFor("reloaded") { count(main, R.id.rc_wine_house) == 1 && count(main, R.id.rc_recommend) == 2 }
        // A load-more after the only page marks the footer as having no more data, and the count
        // stays at 2.
        ReflectionHelpers.getField<OnLoadMoreListener>(refresh, "mLoadMoreListener").onLoadMore(refresh)
        idle()
        assertTrue(ReflectionHelpers.getField<Boolean>(refresh, "mFooterNoMoreData"))
        assertEquals(2, count(main, R.id.rc_recommend))
    }
}
