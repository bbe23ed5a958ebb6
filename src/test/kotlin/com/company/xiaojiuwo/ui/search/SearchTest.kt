/*
 * Robolectric tests of the search screen, which is reached by tapping the search bar of an
 * unfiltered product list. A typed word or a hot-word tag finishes the search screen and opens a
 * product list with the word as its content extra. The server also keeps the word as history for
 * user 10001, and history() reads that list back. Tests that need history seed it by calling the
 * commodity list endpoint directly before the screen opens. They then check how the history tags
 * fold, unfold and clear.
 */
package com.company.xiaojiuwo.ui.search

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.find
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.ui.product.ProductFixture
import com.company.xiaojiuwo.ui.product.ProductFixture.server
import com.company.xiaojiuwo.ui.product.ui.activity.ProductListActivity
import com.company.xiaojiuwo.ui.search.ui.SearchActivity
import com.company.xiaojiuwo.views.flow.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun setUp() {
        ProductFixture.freshApp()
        TestSupport.loginSeedUser()
    }

    /** The search screen, opened from the product list's search bar, once its hot words show. */
    private fun openSearch(): SearchActivity {
        // An empty class id gives the unfiltered list, which only serves as the way into search.
        RouterManager.routerToProductListActivity(ProductFixture.app, "", true)
        val list = launch(ProductListActivity::class.java, shadowOf(ProductFixture.app).nextStartedActivity)
        list.findViewById<View>(R.id.search_view).performClick()
        return ProductFixture.follow(list, SearchActivity::class.java).also { s ->
            waitFor("hot words") { shown(s).contains("热门搜索|酱香|干红") }
        }
    }

    /**
     * Asks the hot-word endpoint for user 10001 and keeps each history entry's seekContent, in the
     * server's order.
     */
    private fun history(): List<String> = server("api/rest/1.0/seektable/hot", "userId" to "10001")
        .getAsJsonObject("data").getAsJsonArray("historyList").map { it.asJsonObject["seekContent"].asString }

    /** Taps the tag showing [text] (the tag's frame takes the click). */
    private fun tapTag(s: SearchActivity, text: String) =
        (find(s.window.decorView) { it is TextView && it.isShown && it.text.toString() == text }!!.parent as View).performClick()

    @Test
    fun typedKeywordListsMatchesAndIsKeptInHistory() {
        val s = openSearch()
        // A fresh app has no history, so the history tags stay hidden until a search is made.
        assertFalse("no history yet", s.findViewById<View>(R.id.history_search).isShown)
        // With the box empty, the search is refused with a toast and the screen stays open.
        s.findViewById<View>(R.id.search).performClick()
        assertEquals("请输入收缩内容", ProductFixture.toast())
        s.findViewById<EditText>(R.id.et).setText("威士忌")
        s.findViewById<View>(R.id.search).performClick()
        // A search closes the search screen and opens a product list for the word.
        assertTrue(s.isFinishing)
        val list = ProductFixture.follow(s, ProductListActivity::class.java)
        waitFor("match") { shown(list).contains("单一麦芽威士忌") }
        // The search was stored on the server, so history() sees exactly that one word.
        assertEquals(listOf("威士忌"), history())
        // A second visit loads the history as it opens, so the tags and their heading now show.
        val again = openSearch()
        waitFor("history") { again.findViewById<View>(R.id.history_search).isShown && shown(again).contains("历史搜索") }
    }

    @Test
    fun hotWordSearchesAndUnknownWordShowsEmptyList() {
        val s = openSearch()
        tapTag(s, "干红")
        val list = ProductFixture.follow(s, ProductListActivity::class.java)
        // A tapped hot word reaches the list the same way a typed one does, as the content extra.
        assertEquals("干红", list.intent.getStringExtra("content"))
        waitFor("match") { shown(list).contains("赤霞珠干红葡萄酒") }
        val none = openSearch()
        // A word with no matches still opens a list, which shows its empty text.
        none.findViewById<EditText>(R.id.et).setText("香槟")
        none.findViewById<View>(R.id.search).performClick()
        val empty = ProductFixture.follow(none, ProductListActivity::class.java)
        waitFor("empty") { shown(empty).contains("暂无该类商品哦~") }
    }

    @Test
    fun longHistoryFoldsAndUnfolds() {
        (1..30).forEach { server("api/rest/1.0/commodity/commodityList", "userId" to "10001", "content" to "关键词$it") }
        // Thirty searches make more tag rows than the folded view allows, so the fold control
        // shows and the layout reports overflow.
        val s = openSearch()
        val more = s.findViewById<View>(R.id.ll_more)
        val tags = s.findViewById<TagFlowLayout>(R.id.history_search)
        waitFor("folded") { more.isShown && tags.isOverFlow }
        // Unfolding lifts the limit. The flags are read after idle so that the relayout has run.
        more.performClick()
        idle()
        assertFalse(tags.isLimit)
        assertFalse(tags.isOverFlow)
        // A second tap folds again, and both the limit and the overflow are back.
        more.performClick()
        idle()
        assertTrue(tags.isLimit && tags.isOverFlow)
    }

    @Test
    fun clearHistoryAfterConfirming() {
        // One search made directly on the server gives history, so the delete button shows.
        server("api/rest/1.0/commodity/commodityList", "userId" to "10001", "content" to "酱香")
        val s = openSearch()
        waitFor("history") { s.findViewById<View>(R.id.delete_history).isShown }
        s.findViewById<View>(R.id.delete_history).performClick()
        assertTrue(dialogText().contains("确定删除历史记录吗?"))
        // History is cleared only after 确定, on screen and on the server alike.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        waitFor("cleared") { !s.findViewById<View>(R.id.history_search).isShown && !shown(s).contains("历史搜索") }
        assertEquals(emptyList<String>(), history())
    }

    @Test
    fun backLeaves() {
        val s = openSearch()
        // The left arrow just finishes the screen.
        s.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(s.isFinishing)
    }
}
