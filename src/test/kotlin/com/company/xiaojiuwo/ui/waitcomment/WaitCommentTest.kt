/*
 * Robolectric tests of the comment center's pending and reviewed tabs, of writing a review and of
 * a review's detail. received commits an order through Orders and sets its state to "4" so its
 * products wait for review; tests call it before openCenter so the first load includes them.
 * openCenter reaches the center from the mine tab and keeps its ActivityController in center. list
 * and rows always read that center, and writeReview can pause and resume it to reload. rows joins
 * the list's texts with "|", which the asserts match as substrings.
 */
package com.company.xiaojiuwo.ui.waitcomment

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.Orders
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.waitcomment.ui.CommentDetailActivity
import com.company.xiaojiuwo.ui.waitcomment.ui.ToAddCommentActivity
import com.company.xiaojiuwo.ui.waitcomment.ui.WaitCommentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import per.wsj.library.AndRatingBar

/** The comment center (待评价 / 已评价), writing a review and a review's detail. */
@RunWith(RobolectricTestRunner::class)
class WaitCommentTest {
    /**
     * Set by openCenter; list and rows read through it, so calling them before a center is open
     * throws.
     */
    private lateinit var center: ActivityController<WaitCommentActivity>

    @Before
    fun setUp() {
        TestSupport.freshServer()
        // Each test starts as the seed user; a test that needs another user logs in again.
        TestSupport.loginSeedUser()
    }

    /** A received order, waiting for reviews (the stand-in server never gets it paid and delivered). */
    private fun received(vararg products: String) = Orders.commit(*products).also { Orders.setState(it, "4") }

    /** Opens the comment center from the mine tab's "待评价" entry; waits for it to show [expect]. */
    private fun openCenter(expect: String): WaitCommentActivity {
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        // tap finds views by their text, so the entry must be shown before it is tapped.
        waitFor("mine tab") { shown(main).contains("待评价") }
        tap(main.window.decorView, "待评价")
        // Built through a controller instead of launch so writeReview can pause and resume it
        // later; setup runs create, start and resume.
        center = Robolectric.buildActivity(WaitCommentActivity::class.java, next(main)).setup()
        // Rows arrive after loading, so the list is polled; the empty state text also counts as a
        // row, as nothingToReview relies on.
        waitFor("comment center showing $expect") { rows().contains(expect) }
        return center.get()
    }

    private fun list() = center.get().findViewById<RecyclerView>(R.id.rc_comment)

    private fun rows() = texts(list()).joinToString("|")

    @Test
    fun pendingReviewsAndTheirProducts() {
        received("1004", "1006")
        openCenter("赤霞珠干红葡萄酒|去评价|小麦精酿啤酒|去评价")
        // Child 1 is the second product's row, so the detail opens for 1006.
        list().getChildAt(1).performClick()
        val product = next(center.get())!!
        assertEquals(ProductDetailActivity::class.java.name, product.component!!.className)
        assertEquals("1006", product.getStringExtra("commodityId"))
    }

    @Test
    fun nothingToReview() {
        openCenter("暂无评论内容哦~")
    }

    @Test
    fun pagesOfPendingReviews() {
        // Two orders of six products give 12 pending rows, and the first load shows 10 of them.
        received("1001", "1002", "1003", "1004", "1005", "1006")
        received("1007", "1001", "1003", "1004", "1005", "1006")
        openCenter("去评价")
        assertEquals(10, list().adapter!!.itemCount)
        center.get().findViewById<SmartRefreshLayout>(R.id.refresh_comment).autoLoadMore()
        // Load-more brings the remaining 2, for 12.
        waitFor("page 2") { list().adapter!!.itemCount == 12 }
    }

    @Test
    fun writeReview() {
        received("1004", "1006")
        val activity = openCenter("去评价")
        // tap inside row 0 clicks its "去评价" button rather than the row, which opens the form
        // instead of the product.
        tap(list().getChildAt(0), "去评价")
        val form = launch(ToAddCommentActivity::class.java, next(activity))
        waitFor("form") { shown(form).contains("赤霞珠干红葡萄酒|1x750ml") }
        // The order is a pick-up one, so the form has no delivery rating.
        assertFalse("no delivery rating for a pick-up order", shown(form).contains("物流服务"))
        form.findViewById<EditText>(R.id.et_info).setText("果香浓郁")
        // The counter reads "4/50" after the four characters typed.
        assertTrue(shown(form).contains("4/50"))
        form.findViewById<AndRatingBar>(R.id.estimate_rank).rating = 4f
        form.findViewById<TextView>(R.id.tv_publish).performClick()
        waitFor("published") { ShadowToast.getTextOfLatestToast() == "评价成功" }
        assertTrue(form.isFinishing)
        // Pausing and resuming makes the center reload, after which the reviewed product leaves
        // the pending list and the other stays.
        center.pause().resume()
        waitFor("list reloaded") { !rows().contains("赤霞珠干红葡萄酒") && rows().contains("小麦精酿啤酒") }
        tap(activity.window.decorView, "已评价")
        waitFor("my review") { rows().contains("果香浓郁") }
        // The reviewed tab shows the 4-star rating just given.
        assertEquals(4f, list().getChildAt(0).findViewById<AndRatingBar>(R.id.ratingBar).rating)
    }

    @Test
    fun blankReviewIsRefused() {
        received("1004")
        val activity = openCenter("去评价")
        tap(list().getChildAt(0), "去评价")
        val form = launch(ToAddCommentActivity::class.java, next(activity))
        // Spaces alone count as blank: the form refuses and stays open.
        form.findViewById<EditText>(R.id.et_info).setText("   ")
        form.findViewById<TextView>(R.id.tv_publish).performClick()
        assertEquals("请填写评论信息", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
    }

    @Test
    fun reviewedTabWithShopReplyAndDetail() {
        TestSupport.loginSeedUser("10002", "13900139000")
        val activity = openCenter("暂无评论内容哦~")
        tap(activity.window.decorView, "已评价")
        // The joined texts are the review, the store, the time and the shop's reply, in that
        // order.
        waitFor("my reviews") { rows().contains("酱香浓郁，回味悠长。|人民广场店|2024-05-02 09:00:00|感谢您的支持！") }
        assertEquals(5f, list().getChildAt(0).findViewById<AndRatingBar>(R.id.ratingBar).rating)
        list().getChildAt(0).performClick()
        val detail = launch(CommentDetailActivity::class.java, next(activity))
        // The detail shows the reviewer's phone masked as 139****9000.
        waitFor("detail") { shown(detail).contains("139****9000|2024-05-01 12:30:00|酱香浓郁，回味悠长。") }
        assertEquals(5f, detail.findViewById<AndRatingBar>(R.id.estimate_rank).rating)
    }
}
