/*
 * Exercises the promotion list and its buy path through Robolectric against a fake server that is
 * reset before each test, with the seed user logged in. The list is reached by routing, and a row
 * opens the product page. The product page's buy button opens a quantity sheet, whose confirm
 * starts the pay screen, and the pay screen's submit starts payment. Pickup shops depend on a
 * device city set through Area.device; one test leaves it unset to check the missing-shop refusal.
 * The seeded data holds two promotions and a per-user limit of two.
 */
package com.company.xiaojiuwo.ui.cutprice.promotesales

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.cutprice.Area
import com.company.xiaojiuwo.ui.cutprice.Area.route
import com.company.xiaojiuwo.ui.cutprice.Area.started
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity
import com.company.xiaojiuwo.ui.promotesales.ui.activity.PromoteSalesListActivity
import com.company.xiaojiuwo.ui.promotesales.ui.activity.PromoteSalesPayActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PromoteSalesTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /**
     * Launches the intent the routed page started. It does not wait for data, so callers that need
     * rows go through rows().
     */
    private fun openList(): PromoteSalesListActivity = launch(PromoteSalesListActivity::class.java, started(route("PromoteSalesListActivity"), PromoteSalesListActivity::class.java))

    /**
     * Blocks until both seeded promotions are in the adapter, then idles so their view holders
     * exist before a position is clicked.
     */
    private fun rows(page: Activity): RecyclerView =
        page.findViewById<RecyclerView>(R.id.rv_flash_sale).also { list -> waitFor("rows") { list.adapter!!.itemCount == 2 }; idle() }

    /** The pay screen as the product page's 立即购买 → quantity sheet 确定 opens it, for the list's first promotion. */
    private fun payScreen(count: Int = 1): PromoteSalesPayActivity {
        val list = openList()
        rows(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = launch(ProductDetailActivity::class.java, started(list, ProductDetailActivity::class.java))
        waitFor("product") { shown(detail).contains("立即购买") }
        tap(detail.window.decorView, "立即购买")
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The sheet starts at one, so count 3 taps plus twice, and the default of 1 taps nothing.
        repeat(count - 1) { sheet.findViewById<android.view.View>(R.id.fl_plus).performClick() }
        tap(sheet, "确定")
        // The pay screen is launched from the intent the product page started after 确定.
        return launch(PromoteSalesPayActivity::class.java, started(detail, PromoteSalesPayActivity::class.java))
    }

    @Test
    fun routeNeedsLogin() {
        UserInfoManager.logout()
        started(route("PromoteSalesListActivity"), LoginActivity::class.java)
    }

    @Test
    fun routeShowsBannerAndPromotions() {
        val page = openList()
        rows(page)
        val text = shown(page)
        // The first promotion shows its promotion price next to the original one: 68.00 against
        // 88.00.
        assertTrue(text, text.contains("莫斯卡托起泡酒") && text.contains("￥68.00") && text.contains("￥88.00"))
        assertTrue(text, text.contains("单一麦芽威士忌") && text.contains("￥328.00"))
        assertTrue(page.findViewById<android.view.View>(R.id.banner).isShown)
    }

    @Test
    fun saleOffShowsNotOpen() {
        SPUtils.getInstance().put("shopID", "2")
        val page = openList()
        waitFor("not open") { shown(page).contains("活动暂未开启") }
        // autoLoadMore returning false shows that paging is switched off while the sale is not
        // open.
        assertFalse("paging off", page.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore())
    }

    @Test
    fun refreshAndLoadMoreStopAtTheLastPage() {
        val page = openList()
        rows(page)
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.refresh)
        // Pulls until Area.pullToTheLastPage is done. The list must still hold exactly the two
        // rows afterwards, so reaching the last page neither duplicates nor drops rows.
        Area.pullToTheLastPage(refresh, 1)
        assertEquals(2, rows(page).adapter!!.itemCount)
    }

    @Test
    fun rowOpensThePromotionProduct() {
        val page = openList()
        // Position 1 is the second promotion. Its commodity id, type 2 and the serialized row
        // carrying ps2 are the extras the row passes to the product page.
        rows(page).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val product = started(page, ProductDetailActivity::class.java)
        assertEquals("1007", product.getStringExtra("commodityId"))
        assertEquals(2, product.getIntExtra("type", 0))
        assertEquals("ps2", (product.getSerializableExtra("promoteSalesInfo") as PromoteSalesListEntity.Data.Comm).commodityJoinActivityId)
    }

    @Test
    fun payScreenShowsTheSummary() {
        val pay = payScreen()
        val text = shown(pay)
        // The saving line is the original price less the promotion price: 88.00 − 68.00 = 20.00,
        // leaving 68.00 to pay.
        assertTrue(text, text.contains("莫斯卡托起泡酒") && text.contains("x1") && text.contains("￥88.00") && text.contains("-￥20.00") && text.contains("应付 ¥ 68.00"))
    }

    @Test
    fun submitWithoutAPickupShopAsksForOne() {
        // This test makes no Area.device call, unlike the tests below, so no nearest shop is
        // preselected and submitting is refused.
        val pay = payScreen()
        tap(pay.window.decorView, "去支付")
        assertEquals("请选择取货门店", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun nearestShopIsPreselectedAndCanBeSwitchedAndCalled() {
        Area.device("上海市")
        val pay = payScreen()
        waitFor("nearest shop") { shown(pay).contains("人民广场店") }
        tap(pay.window.decorView, "切换门店")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "徐家汇店")
        waitFor("switched") { shown(pay).contains("徐家汇店") }
        pay.findViewById<android.view.View>(R.id.iv_shop_phone_call).performClick()
        // The call button is expected to dial the shop that was switched to.
        assertEquals("tel:4000000001", next(pay)!!.data.toString())
    }

    @Test
    fun submitOpensPayWithTheChosenShop() {
        Area.device("上海市")
        val pay = payScreen()
        waitFor("nearest shop") { shown(pay).contains("人民广场店") }
        tap(pay.window.decorView, "去支付")
        var intent: Intent? = null
        waitFor("pay") { intent = next(pay); intent != null }
        assertEquals("40", intent!!.getStringExtra("orderType"))
        assertEquals("ps1", intent!!.getStringExtra("activityId"))
        // payAmount travels as a float and equals the 68.00 due for one bottle.
        assertEquals(68f, intent!!.getFloatExtra("payAmount", 0f))
    }

    @Test
    fun moreThanTheLimitIsRefused() {
        Area.device("上海市")
        // Three is one more than the limit of two; the refusal comes back as a toast that names
        // the product.
        val pay = payScreen(count = 3)
        waitFor("nearest shop") { shown(pay).contains("人民广场店") }
        tap(pay.window.decorView, "去支付")
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "莫斯卡托起泡酒每人限购2件" }
    }

    @Test
    fun locationErrorsSaySoOrOfferTheSettings() = Area.locationErrors { payScreen() }
}
