/*
 * Opens the shared dialogs the way their screens do, and checks the add-to-cart refusal and
 * CommonViewModel's mini-program code requests. Each test runs against a fresh server with the
 * seed user logged in. The dialog under test is always the latest one Robolectric recorded, and
 * its whole text is compared as a single '|'-joined string. The answer extension turns a LiveData
 * request into its first emitted value.
 */
package com.company.xiaojiuwo.ui.common

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.ui.common.entity.ShareInfoEntity
import com.company.xiaojiuwo.ui.common.entity.request.WeChatMiniProgramCodeBean
import com.company.xiaojiuwo.ui.common.entity.request.WeChatMiniProgramCodeEncryptBean
import com.company.xiaojiuwo.ui.common.ui.dialog.ShareDialog
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel
import com.company.xiaojiuwo.ui.find.ui.activity.FindActiveListActivity
import com.company.xiaojiuwo.ui.invitegetmoney.ui.activity.InviteGetMoneyActivity
import com.company.xiaojiuwo.ui.product.entity.response.ProductListEntity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductListActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.company.xiaojiuwo.ui.splash.ui.SplashActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.SubmitOrderActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.ui.vip.GiftFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The shared dialogs as their screens open them, the shared add-to-cart request, and the mini-program code requests. */
@RunWith(RobolectricTestRunner::class)
class CommonTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /**
     * This is always the most recently created dialog, so after a new one opens, every helper
     * below acts on it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun tapInDialog(text: String) = TestSupport.tap(dialog().window!!.decorView, text)

    /**
     * Closes through iv_close and idles so the dismissal runs before the assert.
     */
    private fun closeWithX() {
        dialog().findViewById<View>(R.id.iv_close).performClick()
        idle()
        assertFalse(dialog().isShowing)
    }

    @Test
    fun contactServiceDialsOnlyOnConfirm() {
        val host = GiftFixture.host()
        RouterManager.routerByConfig(host, """{"name":"ContactServiceDialog"}""")
        idle()
        // Title, body lines and buttons are joined by '|'. The number in the body is the one the
        // dial intent must carry.
        assertEquals("联系客服|拨打客服电话4000000000,\n将为您提供全方位的购买咨询,\n1对1的贴心服务|取消|拨打", dialogText())
        tapInDialog("取消")
        assertFalse(dialog().isShowing)
        // Cancelling starts nothing: next returns null.
        assertNull(next(host))
        // Reopened, since the first tap closed the dialog.
        RouterManager.routerByConfig(host, """{"name":"ContactServiceDialog"}""")
        idle()
        tapInDialog("拨打")
        assertFalse(dialog().isShowing)
        next(host)!!.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            assertEquals("tel:4000000000", it.dataString)
        }
    }

    @Test
    fun agreementDeclinedIsRecordedAsWellAndTheStartGoesOn() {
        val splash = launch(SplashActivity::class.java)
        tapInDialog("不同意")
        assertFalse(dialog().isShowing)
        // Declining still stores user_agreement as true, and the splash goes on to ask for
        // permissions.
        assertTrue(SPUtils.getInstance().getBoolean("user_agreement"))
        assertNotNull("permissions asked next", shadowOf(splash).lastRequestedPermission)
    }

    @Test
    fun shareSheetFromActivityListClosesAfterEachChoice() {
        val list: FindActiveListActivity = GiftFixture.route("""{"name":"FindActiveListActivity","id":"act1"}""")
        // Cleared so that a toast from an earlier screen cannot satisfy the assertNull below.
        ShadowToast.reset()
        for (choice in listOf("微信好友", "朋友圈", "取消")) {
            // The sheet is reopened for each choice, since each one, 取消 included, must close it.
            list.findViewById<View>(R.id.iv_right).performClick()
            idle()
            assertEquals("分享到|微信好友|朋友圈|取消", dialogText())
            tapInDialog(choice)
            assertFalse(choice, dialog().isShowing)
        }
        assertNull("the share client cancels: nothing to tell", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareWithoutLinkIsRefused() {
        // All four share fields are empty; choosing a target must give the refusal toast.
        ShareDialog.start(GiftFixture.host(), ShareInfoEntity("", "", "", ""))
        tapInDialog("微信好友")
        assertEquals("分享数据错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun textNoticesCloseWithTheirX() {
        ShopFixture.addToCart("1001")
        // A cart item is added first. The screen then gets type 1 and an empty JSON array as its
        // cart info, and iv_send_money opens the delivery-fee notice.
        val submit = launch(SubmitOrderActivity::class.java, Intent().putExtra("type", "1").putExtra("shoppingCarInfo", "[]"))
        submit.findViewById<View>(R.id.iv_send_money).performClick()
        idle()
        assertTrue(dialogText(), dialogText().startsWith("配送费计价规则|配送费受配送距离"))
        closeWithX()
        // A second text notice from a different screen, closed the same way.
        val invite: InviteGetMoneyActivity = GiftFixture.route("""{"name":"InviteGetMoneyActivity"}""")
        invite.findViewById<View>(R.id.tv_rule).performClick()
        idle()
        assertTrue(dialogText(), dialogText().startsWith("活动规则|"))
        closeWithX()
    }

    @Test
    fun addToCartRefusedShowsTheServersReason() {
        val list: ProductListActivity = GiftFixture.route("""{"name":"ProductListActivity","id":""}""")
        val rows = list.findViewById<RecyclerView>(R.id.rc_product)
        // The adapter is null until set, and ?: 0 keeps the wait going instead of failing.
        waitFor("products") { (rows.adapter?.itemCount ?: 0) > 0 }
        val data = (rows.adapter as BaseQuickAdapter<*, *>).data
        // Finds the adapter position of product 1008, the row whose add button is tapped.
        val soldOut = data.indexOfFirst { (it as ProductListEntity.Data.Commodity).commodityId == "1008" }
        GiftFixture.row(rows, soldOut).findViewById<View>(R.id.iv_add_shopping_car).performClick()
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "库存不足" }
        // The refusal leaves the cart empty.
        assertEquals(0, ShopFixture.cart().size())
    }

    /**
     * The observer stays registered and sets done on its first call. done, not got, ends the wait,
     * so a null value still counts as an answer.
     */
    private fun <T> LiveData<T>.answer(): T? {
        var got: T? = null
        var done = false
        observeForever { got = it; done = true }
        waitFor("answer") { done }
        return got
    }

    @Test
    fun miniProgramCodeOfAStoredScene() {
        val common = CommonViewModel()
        val key = common.getWeChatMiniProgramCodeEncrypt(WeChatMiniProgramCodeEncryptBean("10001,1,1")).answer()!!
        // Asking twice with the same scene text returns the same key.
        assertEquals(key, common.getWeChatMiniProgramCodeEncrypt(WeChatMiniProgramCodeEncryptBean("10001,1,1")).answer())
        // The key and a page path return a code whose url ends with the scene's own image name.
        val code = common.getWeChatMiniProgramCode(WeChatMiniProgramCodeBean(key, "activityPages/pages/present/receive/index", 400)).answer()!!
        assertEquals(1, code.ret)
        assertTrue(code.data.url, code.data.url.endsWith("/image/qrcode-10001.png"))
        // Key S99 gets ret 0 and errmsg 请先登录, where the stored key got ret 1.
        val refused = common.getWeChatMiniProgramCode(WeChatMiniProgramCodeBean("S99", "pages/index", 400)).answer()!!
        assertEquals(0 to "请先登录", refused.ret to refused.errmsg)
    }
}
