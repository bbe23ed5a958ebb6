/*
 * Walks the group-buying flow against GroupFixture, which starts the fake server before each test
 * and stops recording after it. The home key routes to the activity list, and a row opens the
 * detail page. From there the user buys alone, starts a group or joins an open one, ending at
 * order submission or the WeChat pay screen. Open groups are created on the server with
 * GroupFixture.openGroup before the screen opens. The server is queried afterwards to check order
 * state and remaining places. The pay-result page is launched directly with an order the fixture
 * makes, since no payment completes in these tests.
 */
package com.company.xiaojiuwo.ui.groupbuy

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.groupbuy.GroupFixture.dialogWith
import com.company.xiaojiuwo.ui.groupbuy.GroupFixture.started
import com.company.xiaojiuwo.ui.groupbuy.ui.activity.GroupBuyDetailActivity
import com.company.xiaojiuwo.ui.groupbuy.ui.activity.GroupBuyPayActivity
import com.company.xiaojiuwo.ui.groupbuy.ui.activity.GroupBuyPayResultActivity
import com.company.xiaojiuwo.ui.groupbuy.ui.activity.GroupBuyingActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.SubmitOrderActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import cs.sdk.ServiceChat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupBuyTest {

    @Before
    fun setUp() = GroupFixture.start()

    @After
    fun tearDown() = GroupFixture.stopRecording()

    /**
     * Waits for the exact row count, then idles so view holders exist before any click.
     */
    private fun rows(activity: Activity, id: Int, count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(id)
        waitFor("$count rows") { list.adapter!!.itemCount == count }
        idle()
        return list
    }

    /** Routes the home screen's 拼团 key link, as the key does; the screen it started from. */
    private fun routeHomeKey(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .also { RouterManager.routerByConfig(it, GroupFixture.homeKeyLink("拼团")) }

    private fun openList(): GroupBuyingActivity = routeHomeKey().let { launch(GroupBuyingActivity::class.java, started(it, GroupBuyingActivity::class.java)) }

    /** A row of the list. */
    private fun openDetail(position: Int = 0): GroupBuyDetailActivity {
        val list = openList()
        // The list is expected to hold two activities; position picks which one opens.
        rows(list, R.id.rv_shop, 2).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return launch(GroupBuyDetailActivity::class.java, started(list, GroupBuyDetailActivity::class.java))
            .also { d -> waitFor("detail") { shown(d).contains("拼团价") && d.findViewById<TextView>(R.id.name).text.isNotEmpty() } }
    }

    /** 去参团 on the list's strip of open groups. */
    private fun openJoin(): GroupBuyPayActivity {
        val list = openList()
        // The open-groups strip must hold one group, so callers create one with
        // GroupFixture.openGroup first.
        tap(rows(list, R.id.rv_shop_type, 1), "去参团")
        return launch(GroupBuyPayActivity::class.java, started(list, GroupBuyPayActivity::class.java))
            .also { p -> waitFor("group") { shown(p).contains("拼团成功") } }
    }

    @Test
    fun homeKeyShowsActivitiesAndOpenGroups() {
        // The group must exist before the list loads, or the open-groups strip would be empty.
        val instanceId = GroupFixture.openGroup()
        val list = openList()
        rows(list, R.id.rv_shop, 2)
        rows(list, R.id.rv_shop_type, 1)
        val text = shown(list)
        // The group price is 99.0 and the single price 128.0; a new three-person group still needs
        // 2 more people.
        assertTrue(text, text.contains("赤霞珠干红葡萄酒|1x750ml|三人团|￥99.0|单买价￥128.0") && text.contains("小麦精酿啤酒") && text.contains("还差2人"))
        tap(list.findViewById(R.id.rv_shop_type), "去参团")
        val join = started(list, GroupBuyPayActivity::class.java)
        // Type 1 is the join path; openNewGroupFromPayPage covers type 0.
        assertEquals(1, join.getIntExtra("type", 0))
        assertEquals(instanceId, join.getStringExtra("id"))
    }

    @Test
    fun homeKeyNeedsLogin() {
        UserInfoManager.logout()
        started(routeHomeKey(), LoginActivity::class.java)
    }

    @Test
    fun shopNotTakingPartShowsNoticeAndOkCloses() {
        SPUtils.getInstance().put("shopID", "2")
        val list = openList()
        tap(dialogWith("本门店暂不参加此活动，请切换至其他门店购买").window!!.decorView, "确定")
        assertTrue(list.isFinishing)
    }

    @Test
    fun loadMoreStopsAtTheLastPage() {
        val list = openList()
        rows(list, R.id.rv_shop, 2)
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.refresh)
        // autoLoadMore returns whether it started a load. The first two pulls do; the third does
        // not because the last page has been met, and the list keeps its two rows.
        assertTrue(GroupFixture.pull(refresh) { refresh.autoLoadMore() })
        assertTrue("the last page is met", GroupFixture.pull(refresh) { refresh.autoLoadMore() })
        assertFalse("no more data", GroupFixture.pull(refresh) { refresh.autoLoadMore() })
        assertEquals(2, list.findViewById<RecyclerView>(R.id.rv_shop).adapter!!.itemCount)
    }

    @Test
    fun detailShowsPricesAndOpenGroupsToJoin() {
        val instanceId = GroupFixture.openGroup()
        val detail = openDetail()
        val text = shown(detail)
        // The detail page writes both prices with two decimals (99.00 and 128.00), unlike the
        // list's one decimal.
        assertTrue(text, text.contains("拼团价|￥99.00|￥128.00|赤霞珠干红葡萄酒") && text.contains("以下小伙伴正在发起拼团，可直接参与"))
        tap(rows(detail, R.id.rec_group, 1), "去参团")
        assertEquals(instanceId, started(detail, GroupBuyPayActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun buyAloneGoesToOrderSubmission() {
        val detail = openDetail()
        detail.findViewById<View>(R.id.ll_oneself_buy).performClick()
        // Buying alone first asks for confirmation; SubmitOrderActivity starts only after 确定.
        tap(dialogWith("确定").window!!.decorView, "确定")
        assertEquals("2", started(detail, SubmitOrderActivity::class.java).getStringExtra("type"))
    }

    @Test
    fun startGroupLeavesAnUnpaidOrderAndOpensWeChatPay() {
        val detail = openDetail()
        detail.findViewById<View>(R.id.ll_group_buy).performClick()
        val pay = started(detail, PayWeChatActivity::class.java)
        // Starting a group creates the order at once, before any payment.
        assertEquals("10", pay.getStringExtra("orderType"))
        val order = GroupFixture.post("a/api/group/buying/order/detail", "orderId" to pay.getStringExtra("orderId")!!)["data"].asJsonObject
        assertEquals("待支付", order["orderState"].asString)
        // A three-person group that already counts its starter has 3 − 1 = 2 places left.
        assertEquals("2", order["surplus"].asString)
    }

    @Test
    fun startGroupLoggedOutShowsServerMessage() {
        val detail = openDetail()
        // Logging out only after the detail has loaded means the click still reaches the server,
        // whose message appears as a toast.
        UserInfoManager.logout()
        detail.findViewById<View>(R.id.ll_group_buy).performClick()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "请先登录" }
    }

    @Test
    fun detailServiceAndHome() {
        val detail = openDetail()
        detail.findViewById<View>(R.id.ll_serve).performClick()
        // Customer service receives the product name as its message.
        assertEquals("赤霞珠干红葡萄酒", ServiceChat.lastMessage)
        UserInfoManager.logout()
        // Without a user the service button opens login instead.
        detail.findViewById<View>(R.id.ll_serve).performClick()
        started(detail, LoginActivity::class.java)
        detail.findViewById<View>(R.id.ll_to_main).performClick()
        started(detail, MainActivity::class.java)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun joinShowsGroupAndPaysToJoin() {
        val instanceId = GroupFixture.openGroup()
        val join = openJoin()
        assertTrue(shown(join), shown(join).contains("还差2人拼团成功"))
        // Three member slots are shown for a three-person group.
        assertEquals(3, join.findViewById<RecyclerView>(R.id.rec_user).adapter!!.itemCount)
        // A group opened moments ago is expected to show 23 whole hours left.
        waitFor("countdown") { join.findViewById<TextView>(R.id.tv_residue_hour).text == "23" }
        tap(join.window.decorView, "立即参团")
        assertEquals("11", started(join, PayWeChatActivity::class.java).getStringExtra("orderType"))
        // The server already counts the joiner once the pay screen starts: 2 → 1 place left.
        val group = GroupFixture.post("a/api/group/buying/instance/detail", "instanceId" to instanceId)["data"].asJsonObject
        assertEquals(1, group["surplus"].asInt)
    }

    @Test
    fun joinRefusedForOwnOrFullGroup() {
        // The logged-in user 10001 opens gb1 and then tries to join their own group.
        GroupFixture.openGroup("10001", "gb1")
        tap(openJoin().window.decorView, "立即参团")
        waitFor("own") { ShadowToast.getTextOfLatestToast() == "您已在该团中" }
        // a two-person group the user joined through the server fills up
        val full = GroupFixture.openGroup("10002", "gb2")
        // The page is launched before the server join, so it still offers the group when the tap
        // comes.
        val join = launch(GroupBuyPayActivity::class.java, Intent().putExtra("type", 1).putExtra("id", full))
        GroupFixture.post("a/api/sdk/android/group/buying/join/instance", "userId" to "10001", "instanceId" to full)
        tap(join.window.decorView, "立即参团")
        waitFor("full") { ShadowToast.getTextOfLatestToast() == "该团已满员或已结束" }
    }

    @Test
    fun openNewGroupFromPayPage() {
        // nothing in the app starts this page with type 0 (立即开团)
        val open = launch(GroupBuyPayActivity::class.java, Intent().putExtra("type", 0).putExtra("id", "gb2"))
        waitFor("activity") { shown(open).contains("小麦精酿啤酒") }
        tap(open.window.decorView, "立即开团")
        // Opening a new group uses orderType 10, the same as starting one from the detail page,
        // while joining uses 11.
        assertEquals("10", started(open, PayWeChatActivity::class.java).getStringExtra("orderType"))
    }

    @Test
    fun payResultShowsGroupSharesAndLeads() {
        // what PayWeChatActivity starts when WeChat reports an orderType "10" payment (it never does here)
        val orderId = GroupFixture.openGroupOrder()
        val result = launch(GroupBuyPayResultActivity::class.java, Intent().putExtra("orderId", orderId))
        waitFor("dialog") { dialogText().contains("开团成功|还差|2|人成团") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_share).performClick()
        // Sharing from the dialog closes it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        waitFor("share") { GroupFixture.sent.size == 1 }
        // The shared path must carry this order's group instance and the sharing user's id.
        assertTrue(GroupFixture.sharedPath(), GroupFixture.sharedPath().contains(GroupFixture.instanceOf(orderId)) && GroupFixture.sharedPath().contains("uid=10001"))
        assertEquals(3, result.findViewById<RecyclerView>(R.id.rec_group_member).adapter!!.itemCount)
        tap(result.window.decorView, "邀请好友参团")
        // The invite button shares again, so two shares are recorded.
        waitFor("invite") { GroupFixture.sent.size == 2 }
        result.findViewById<View>(R.id.rel_order).performClick()
        // Opening the order goes to the main screen with orderType 2.
        assertEquals(2, started(result, MainActivity::class.java).getIntExtra("orderType", 0))
        result.findViewById<View>(R.id.iv_left).performClick()
        started(result, MainActivity::class.java)
        // Back also goes to the main screen and finishes the result page.
        assertTrue(result.isFinishing)
    }
}
