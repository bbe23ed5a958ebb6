/*
 * Covers the discover page and an activity's product list, both opened through GiftFixture.route
 * with a router config. The discover page shows activity rows, each with a product strip that ends
 * in a more cell. It loads again when the current shop is saved and posted through
 * LiveDataManager. The activity list shows products by tab, and its add-to-cart button writes to
 * the server cart, which ShopFixture reads back. Adding while logged out goes to login instead.
 */
package com.company.xiaojiuwo.ui.find

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.find.ui.activity.FindActiveListActivity
import com.company.xiaojiuwo.ui.find.ui.activity.FindActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.company.xiaojiuwo.ui.vip.GiftFixture
import com.company.xiaojiuwo.ui.vip.GiftFixture.row
import com.company.xiaojiuwo.ui.vip.GiftFixture.text
import com.company.xiaojiuwo.ui.vip.GiftFixture.toast
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FindTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    private fun discover(): FindActivity = GiftFixture.route("""{"name":"FindActivity"}""")

    /**
     * The default act1 is a seeded activity; act2 and the unknown id nope select the other cases
     * below.
     */
    private fun activityList(id: String = "act1"): FindActiveListActivity = GiftFixture.route("""{"name":"FindActiveListActivity","id":"$id"}""")

    /** The product strip of discover row [i]: names, the trailing "more" cell as "更多". */
    private fun strip(find: FindActivity, i: Int): List<String> {
        val rv = row(find.findViewById(R.id.rc_find), i).findViewById<RecyclerView>(R.id.rc_find_item)
        // A cell whose R.id.rl is shown is the trailing more cell and reads as 更多; every other
        // cell reads its title.
        return (0 until rv.adapter!!.itemCount).map { row(rv, it).let { c -> if (c.findViewById<View>(R.id.rl).isShown) "更多" else c.text(R.id.tv_title) } }
    }

    private fun FindActiveListActivity.grid() = findViewById<RecyclerView>(R.id.rc_find_active)

    /**
     * Reads the product name of every adapter position in the grid, in order.
     */
    private fun FindActiveListActivity.names() = (0 until grid().adapter!!.itemCount).map { row(grid(), it).text(R.id.tv_product_name) }

    @Test
    fun discoverListsActivitiesAndReloadsOnShopChange() {
        val find = discover()
        // Three activities are expected for the default shop.
        waitFor("activities") { find.findViewById<RecyclerView>(R.id.rc_find).adapter!!.itemCount == 3 }
        // Row 1's strip holds four products, one of them listed twice, followed by the more cell.
        assertEquals(listOf("酱香典藏 53度", "酱香典藏 53度", "浓香窖藏 52度", "十年陈浓香老酒", "更多"), strip(find, 1))
        // shop 2 does not sell the 1L bottle
        val shop2 = Constant.defaultShop.copy(shopId = "2", shopName = "徐家汇店")
        ShopInfoManager.saveShopInfo(shop2)
        // The shop is both stored and posted through LiveDataManager; the page is expected to
        // react to the posted value.
        LiveDataManager.postShopInfo(shop2)
        // With one product fewer, the strip has 4 entries, the more cell included.
        waitFor("reloaded") { strip(find, 1).size == 4 }
    }

    @Test
    fun discoverTapsOpenTheActivity() {
        val find = discover()
        val first = row(find.findViewById(R.id.rc_find), 0)
        val cells = first.findViewById<RecyclerView>(R.id.rc_find_item)
        // The header icon, the first product cell and the last (more) cell must each open the same
        // activity list.
        for (v in listOf(first.findViewById(R.id.icon), row(cells, 0), row(cells, cells.adapter!!.itemCount - 1))) {
            v.performClick()
            // next is read after every click, so each pass checks only the intent that its own
            // click started.
            next(find)!!.let {
                assertEquals(FindActiveListActivity::class.java.name, it.component!!.className)
                assertEquals("act1", it.getStringExtra("activityId"))
            }
        }
    }

    @Test
    fun activityProductsByTab() {
        val list = activityList()
        waitFor("the first tab's products") { list.names() == listOf("小麦精酿啤酒") }
        val tabs = list.findViewById<TabLayout>(R.id.tab)
        assertEquals(listOf("啤酒", "葡萄酒"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        // Selecting a tab loads the grid again with that tab's products.
        waitFor("wine") { list.names() == listOf("赤霞珠干红葡萄酒", "莫斯卡托起泡酒") }
        tabs.getTabAt(0)!!.select()
        waitFor("beer") { list.names() == listOf("小麦精酿啤酒") }
    }

    @Test
    fun unknownActivitySaysNoData() {
        activityList("nope")
        // An unknown id produces a toast rather than an empty page.
        waitFor("no data") { toast() == "暂无数据" }
    }

    @Test
    fun shareOpensShareSheet() {
        val list = activityList()
        list.findViewById<View>(R.id.iv_right).performClick()
        idle()
        assertEquals("分享到|微信好友|朋友圈|取消", dialogText())
    }

    @Test
    fun openProductAddToCartAndGoToCart() {
        val list = activityList()
        row(list.grid(), 0).performClick()
        assertEquals(ProductDetailActivity::class.java.name, next(list)!!.component!!.className)
        // Adding from the grid icon does not open the product page; both the count badge and the
        // server cart show one item.
        row(list.grid(), 0).findViewById<View>(R.id.iv_add_car).performClick()
        waitFor("added") { toast() == "添加成功" }
        waitFor("badge") { list.findViewById<View>(R.id.tv_shop_num).isShown && list.text(R.id.tv_shop_num) == "1" }
        assertEquals(1, ShopFixture.cart().size())
        list.findViewById<View>(R.id.iv_go_to_shopping_car).performClick()
        assertEquals(MainActivity::class.java.name, next(list)!!.component!!.className)
        assertTrue(list.isFinishing)
    }

    @Test
    fun soldOutRefusedAndLoginNeeded() {
        val list = activityList("act2")
        waitFor("酱香") { list.names().size == 2 && list.names()[0] == "酱香典藏 53度" }
        list.findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.select()
        waitFor("浓香") { list.names() == listOf("浓香窖藏 52度", "十年陈浓香老酒") }
        row(list.grid(), 1).findViewById<View>(R.id.iv_add_car).performClick()
        // Any toast other than the success one counts as a refusal, and the cart must stay empty.
        waitFor("refused") { toast() != null && toast() != "添加成功" }
        assertEquals(0, ShopFixture.cart().size())
        UserInfoManager.clearUserInfo()
        idle() // the cart count it posts is delivered (app-wide live data outlives the test)
        row(list.grid(), 0).findViewById<View>(R.id.iv_add_car).performClick()
        // With the user info cleared, the add button starts login instead of calling the server.
        assertEquals(LoginActivity::class.java.name, next(list)!!.component!!.className)
    }
}
