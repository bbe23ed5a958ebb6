/*
 * Robolectric tests for the invite-for-cash page. GiftFixture.start prepares the server and user
 * before each test, and page() opens the screen through its router config. Helpers click and then
 * idle, and dialogRoot reads only the newest dialog. The tests cover the empty list and new-user
 * products, an invited friend's progress and reminder, sharing, the rules and the official-account
 * link, and the face-to-face code of type "3". They also cover saving the poster after storage is
 * allowed, and a new user scanning a type "3" code on the home screen.
 */
package com.company.xiaojiuwo.ui.invitegetmoney

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.common.entity.QRCodeInfoEntity
import com.company.xiaojiuwo.ui.common.ui.activity.WebViewActivity
import com.company.xiaojiuwo.ui.invitegetmoney.ui.activity.InviteGetMoneyActivity
import com.company.xiaojiuwo.ui.newpersongift.ui.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.company.xiaojiuwo.ui.vip.GiftFixture
import com.company.xiaojiuwo.ui.vip.GiftFixture.qrText
import com.company.xiaojiuwo.ui.vip.GiftFixture.row
import com.company.xiaojiuwo.ui.vip.GiftFixture.text
import com.company.xiaojiuwo.utils.Base64Utils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InviteGetMoneyTest {

    @Before
    fun setUp() = GiftFixture.start()

    private fun page(): InviteGetMoneyActivity = GiftFixture.route("""{"name":"InviteGetMoneyActivity"}""")

    private fun tap(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Tests that open more than one dialog always read the most recent one through this helper.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * The same mini-program path is expected from both the friend row's reminder and the page's
     * share button. Its userId 10001 and shopId 1 match the seed user and the default shop.
     */
    private val cardPath = "activityPages/pages/present/receive/index?userId=10001&shopId=1"

    @Test
    fun noFriendsYetAndNewUserProducts() {
        val page = page()
        waitFor("empty list") { shown(page).contains("暂未邀请好友") }
        assertFalse("nobody was paid yet", page.findViewById<View>(R.id.vf_notice).isShown)
        val products = page.findViewById<RecyclerView>(R.id.rv_new_user_product)
        waitFor("new-user products") { page.findViewById<View>(R.id.ll_new_user_product).isShown }
        // The first new-user product row is checked by the text in its title view. Clicking it
        // opens the product detail with commodityId "1006".
        assertEquals("￥69.00", row(products, 0).text(R.id.tv_title))
        row(products, 0).performClick()
        next(page)!!.let {
            assertEquals(ProductDetailActivity::class.java.name, it.component!!.className)
            assertEquals("1006", it.getStringExtra("commodityId"))
        }
    }

    @Test
    fun invitedFriendWaitsForFirstOrderAndCanBeReminded() {
        GiftFixture.friendRegisters("13700137000")
        val page = page()
        val friend = row(page.findViewById(R.id.rv_invite_get_money), 0)
        assertEquals("酒友7000", friend.text(R.id.item_tv_head_title))
        // A friend without a first order shows the reward still to be earned, 6.00 yuan, matching
        // the rule text checked in shareRulesAndAccount.
        assertEquals("再得6.00元", friend.text(R.id.tv_invite_get_money))
        val step = row(friend.findViewById(R.id.rv_progress), 0)
        assertEquals("待完成首单", step.text(R.id.tv_I))
        // Only the end of the hint is fixed; the period before "期间完成" is not asserted.
        assertTrue(step.text(R.id.tv_option_mark).endsWith("期间完成"))
        assertTrue(friend.findViewById<View>(R.id.tv_invite_share).isShown)
        // The reminder shares the same card path as the page's share button.
        tap(friend, R.id.tv_invite_share)
        assertEquals(cardPath, GiftFixture.sharedPath())
    }

    @Test
    fun shareRulesAndAccount() {
        val page = page()
        tap(page.window.decorView, R.id.iv_share_wechat_friend)
        assertEquals(cardPath, GiftFixture.sharedPath())
        tap(page.window.decorView, R.id.tv_rule)
        assertTrue(dialogText().startsWith("活动规则|"))
        assertTrue(dialogText().contains("好友完成首单，您得6元现金"))
        tap(page.window.decorView, R.id.tv_attention)
        // The official-account entry must open the web view, and its title extra is read from that
        // same intent.
        assertEquals("关注公众号", next(page)!!.also { assertEquals(WebViewActivity::class.java.name, it.component!!.className) }
            .getStringExtra("title"))
    }

    @Test
    fun faceToFaceQrBothButtonsClose() {
        val page = page()
        // The dialog is opened anew on each pass, so both the save button and the close icon are
        // each checked to dismiss it.
        for (button in listOf(R.id.tv_image_save, R.id.iv_close)) {
            tap(page.window.decorView, R.id.iv_invite_code)
            val data = Gson().fromJson(qrText(dialogRoot().findViewById<ImageView>(R.id.iv_code)), QRCodeInfoEntity::class.java).data
            // The face-to-face code carries type "3", user 10001 and shop 1, after the Base64
            // fields are decoded.
            assertEquals(listOf("3", "10001", "1"), listOf(data.type, Base64Utils.decodeToString(data.code19), Base64Utils.decodeToString(data.code91)))
            tap(dialogRoot(), button)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun posterWithMiniProgramCodeSavedOnceStorageAllowed() {
        val page = page()
        tap(page.window.decorView, R.id.iv_save_image)
        // The poster is only built after storage permission is granted.
        GiftFixture.answerPermissions(page, grant = true)
        // the scene went to the server by the page's own OkHttp call; the code image comes for its key
        waitFor("poster") { dialogText().contains("扫码领取新人好礼") }
        // Posting to the same endpoint with key S1 must return a URL ending in qrcode-10001.png,
        // so the key the page used maps to the logged-in user.
        assertTrue(ShopFixture.post("a/api/qrcode/user", "userId" to "S1")["data"].asJsonObject["url"].asString.endsWith("qrcode-10001.png"))
        // The code image is loaded asynchronously, so saving waits until the image view has a
        // drawable.
        waitFor("mini-program code") { dialogRoot().findViewById<ImageView>(R.id.iv_code).drawable != null }
        TestSupport.tap(dialogRoot(), "保存图片")
        assertEquals("图片已保存到相册", GiftFixture.toast())
        assertEquals(1, GiftFixture.gallery.size)
    }

    @Test
    fun scannedInviteCodeOnHomeLeadsANewUserToTheGift() {
        // A type "3" code is built by hand in the same shape as the page's own code, with inviter
        // 10002 and shop 1 Base64-encoded.
        val code = Gson().toJson(QRCodeInfoEntity(QRCodeInfoEntity.Data("3", Base64Utils.encodeToString("10002"), Base64Utils.encodeToString("1"))))
        val main = GiftFixture.scanOnHome(code)
        // On the home screen, tapping the dialog's content sends a new user on to the gift page.
        tap(dialogRoot(), R.id.iv_content)
        waitFor("gift page") { TestSupport.next(main)?.component?.className == NewPersonGiftActivity::class.java.name }
    }
}
