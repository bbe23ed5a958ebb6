/*
 * Checks the gift-card list and detail screens against a server that is reset before each test.
 * The list screen is reached through the router, starting from a bare host activity. Tests that
 * need cards first seed paid orders through Orders. Assertions read the visible text that shown()
 * joins with "|", and they wait with waitFor until the loaded data appears.
 */
package com.company.xiaojiuwo.ui.mygiftcard

import android.app.Activity
import android.content.Intent
import android.view.View
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.ui.mygiftcard.ui.activity.MyGiftCardDetailActivity
import com.company.xiaojiuwo.ui.mygiftcard.ui.activity.MyGiftCardListActivity
import com.company.xiaojiuwo.ui.order.Orders
import com.company.xiaojiuwo.views.TitleBar
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Gift cards are paid orders (delivery type 3); the stand-in server never completes a payment, so only a test
 * sets an order paid.
 */
@RunWith(RobolectricTestRunner::class)
class MyGiftCardTest {

    @Before
    fun setUp() = TestSupport.freshServer()

    /**
     * Builds a plain Activity only so the router has something to start from. The router's JSON
     * names the list screen; next(host) takes the Intent the router started, and launch opens that
     * Intent, so the screen gets exactly the extras the route puts in.
     */
    private fun myGiftCards(): MyGiftCardListActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterManager.routerByConfig(host, "{\"name\":\"MyGiftCardListActivity\"}")
        return launch(MyGiftCardListActivity::class.java, next(host)!!)
    }

    @Test
    fun myGiftCardsFromTheRouteByTab() {
        TestSupport.loginSeedUser()
        val a = myGiftCards()
        // A new seed user has no gift orders, so the first tab settles on the empty message.
        waitFor("empty") { shown(a).contains("暂无相关礼品卡") }
        assertTrue(shown(a), shown(a).contains("我的礼品卡") && shown(a).contains("未使用|待取货|已使用"))
        // The count header is hidden when the list is empty.
        assertFalse(a.findViewById<View>(R.id.top_num_info).isShown)
        // Index 2 is the third tab, 已使用.
        a.findViewById<TabLayout>(R.id.gift_tab).getTabAt(2)!!.select()
        waitFor("used tab") { shown(a).contains("暂无相关礼品卡") }
        a.findViewById<TitleBar>(R.id.toolbar).leftClickListener!!()
        assertTrue(a.isFinishing)
    }

    @Test
    fun headerNamesTheCardsOfEachTab() {
        TestSupport.loginSeedUser()
        // Each loop pass creates one delivery-type-3 order, sets it to state 2 and gives it
        // cardState 1, 2 or 3. That should put exactly one card under each tab.
        for (card in listOf("1", "2", "3")) Orders.commit(delivery = "3").also { Orders.setState(it, "2"); Orders.set(it, "cardState", card) }
        val a = myGiftCards()
        val tabs = a.findViewById<TabLayout>(R.id.gift_tab)
        for ((i, label) in listOf("我的礼品卡", "待领取的礼品卡", "已使用的礼品卡").withIndex()) {
            tabs.getTabAt(i)!!.select()
            // The header joins the tab's own label with 共1张, so a card that landed in the wrong
            // tab fails this wait.
            waitFor(label) { shown(a).contains("$label|共1张") }
        }
    }

    @Test
    fun detailOfACardTheServerDoesNotHold() {
        TestSupport.loginSeedUser()
        val d = launch(MyGiftCardDetailActivity::class.java, Intent().putExtra("id", "G404").putExtra("sendCardName", "小酒友"))
        waitFor("message") { ShadowToast.getTextOfLatestToast() == "礼品卡不存在" }
        // An unknown id leaves the content INVISIBLE, not GONE, so the test checks for that exact
        // value.
        assertEquals(View.INVISIBLE, d.findViewById<View>(R.id.ll_content).visibility)
    }
}
