/*
 * Robolectric tests for the list of followed products, with the seed user logged in on a fresh
 * server. follow opens a product's detail page and taps its follow control until the label reads
 * "已关注". The tests then check the list's rows, the cart button, the badge, opening a product,
 * going to the cart, and the empty state.
 */
package com.company.xiaojiuwo.ui.mycollect

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.mycollect.ui.MyCollectListActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** MyCollectListActivity is opened from the mine tab's "关注" (see MineTest). */
@RunWith(RobolectricTestRunner::class)
class MyCollectTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        // A user must be logged in to follow products and load the list.
        TestSupport.loginSeedUser()
    }

    /** The user follows a product on its detail page ("关注"). */
    private fun follow(commodityId: String) {
        // The detail page is opened directly with the product id extra, not through a route.
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity::class.java).putExtra("commodityId", commodityId)
        val detail = launch(ProductDetailActivity::class.java, intent)
        val label = detail.findViewById<TextView>(R.id.tv_collect)
        waitFor("detail") { detail.findViewById<View>(R.id.rel_collect).isShown }
        detail.findViewById<View>(R.id.rel_collect).performClick()
        // The label turning to "已关注" shows the server accepted the follow.
        waitFor("followed") { label.text.toString() == "已关注" }
    }

    private fun rows(list: MyCollectListActivity) = list.findViewById<RecyclerView>(R.id.rc_collect)

    @Test
    fun followedProductsOpenAndGoToCart() {
        follow("1008")
        // 1001 is followed last, and the assertions below expect it in row 0, so the newest follow
        // is listed first.
        follow("1001")
        val list = launch(MyCollectListActivity::class.java)
        waitFor("rows") { rows(list).childCount == 2 }
        val first = rows(list).getChildAt(0)
        // The row's texts are, in order, name, spec, currency sign and price.
        assertEquals(listOf("酱香典藏 53度", "1*500ml", "￥", "499.00"), texts(first))
        // 1008 has no stock in this shop: no cart button
        assertTrue(first.findViewById<View>(R.id.iv_add_car).isShown)
        // Row 1 holds 1008, whose cart button must be hidden.
        assertTrue(!rows(list).getChildAt(1).findViewById<View>(R.id.iv_add_car).isShown)

        first.findViewById<View>(R.id.iv_add_car).performClick()
        waitFor("added") { ShadowToast.getTextOfLatestToast() == "添加成功" }
        // The badge must be shown and read "1" after the single add.
        waitFor("badge") { list.findViewById<TextView>(R.id.tv_shop_num).let { it.isShown && it.text.toString() == "1" } }

        first.performClick()
        val open = next(list)!!
        assertEquals(ProductDetailActivity::class.java.name, open.component!!.className)
        // Clicking the row opens the detail page of that row's product, 1001.
        assertEquals("1001", open.getStringExtra("commodityId"))

        list.findViewById<View>(R.id.iv_go_to_shopping_car).performClick()
        assertEquals(MainActivity::class.java.name, next(list)!!.component!!.className)
        // Going to the cart starts the main screen and also finishes the list.
        assertTrue(list.isFinishing)
    }

    @Test
    fun nothingFollowedYet() {
        val list = launch(MyCollectListActivity::class.java)
        // With nothing followed, the list shows its empty text.
        waitFor("empty") { shown(list).contains("暂未关注商品") }
    }
}
