/*
 * Opens the native help list against a freshly reset server, taps its second topic and follows the
 * started intent into HelpDetailActivity. The detail screen renders its article in a WebView that
 * it adds to the page.
 */
package com.company.xiaojiuwo.ui.heip

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.heip.ui.HelpActivity
import com.company.xiaojiuwo.ui.heip.ui.HelpDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The native help pages (deprecated in the code: nothing in the app starts HelpActivity; help is an H5 page). */
@RunWith(RobolectricTestRunner::class)
class HelpTest {

    @Before
    fun setUp() = TestSupport.freshServer()

    @Test
    fun topicsThenArticle() {
        val help = launch(HelpActivity::class.java)
        val list = help.findViewById<RecyclerView>(R.id.rc_help)
        // The list fills asynchronously; three child rows means the topics have been bound.
        waitFor("topics") { list.childCount == 3 }
        assertEquals(listOf("配送说明", ">"), texts(list.getChildAt(0)))
        list.getChildAt(1).performClick()
        val open = next(help)!!
        assertEquals(HelpDetailActivity::class.java.name, open.component!!.className)
        // The second row passes its topic id, h2, as column_id.
        assertEquals("h2", open.getStringExtra("column_id"))
        val detail = launch(HelpDetailActivity::class.java, open)
        val frame = detail.findViewById<FrameLayout>(R.id.fl)
        // The detail adds its WebView to fl only once the article has loaded.
        waitFor("article") { frame.childCount == 1 }
        val web = shadowOf(frame.getChildAt(0) as WebView)
        // The article arrives through loadDataWithBaseURL, so the shadow's last such call holds
        // its HTML.
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("未开封商品7日内可到店退换"))
        assertTrue(detail.findViewById<View>(R.id.ll_content).isShown)
    }
}
