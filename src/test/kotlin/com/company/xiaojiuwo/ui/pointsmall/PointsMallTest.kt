/*
 * Robolectric test of PointsMallActivity, which is opened directly after a server reset and the
 * seed user's login. The test waits until the credit products have loaded, then checks the header
 * texts and that the product grid holds exactly one row with a name and a points price.
 */
package com.company.xiaojiuwo.ui.pointsmall

import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.pointsmall.ui.PointsMallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The native points mall is deprecated and nothing in the app opens it (the mall is an H5 page): launched directly. */
@RunWith(RobolectricTestRunner::class)
class PointsMallTest {

    @Before
    fun setUp() = TestSupport.freshServer()

    @Test
    fun showsUserHeaderProductAndGrid() {
        TestSupport.loginSeedUser()
        val a = launch(PointsMallActivity::class.java)
        waitFor("credit products") { shown(a).contains("满99减10券|500积分") }
        assertTrue(shown(a), shown(a).contains("积分商城|小酒友|积分兑好物"))
        val grid = a.findViewById<RecyclerView>(R.id.rc_score_product)
        // childCount counts rows laid out, so exactly one item must come back for the grid.
        assertEquals(1, grid.childCount)
        assertEquals(listOf("小麦精酿啤酒", "2000积分"), TestSupport.texts(grid.getChildAt(0)))
    }
}
