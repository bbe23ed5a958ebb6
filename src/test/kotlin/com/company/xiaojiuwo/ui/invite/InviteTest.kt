/*
 * Robolectric tests for the invite screen. Each test runs against a fresh test server with the
 * seed user logged in. Friends register through GiftFixture, and the screen is opened through its
 * router config. Assertions read on-screen texts, QR images decoded back to JSON, saved gallery
 * images, and the intents the screen starts. The qr helper turns a code's JSON into a triple of
 * type, decoded user and decoded shop. For example, the plain invite from user 10001 at shop 1
 * reads ["1","10001","1"], and the VIP invite starts with "2".
 */
package com.company.xiaojiuwo.ui.invite

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.ui.common.entity.QRCodeInfoEntity
import com.company.xiaojiuwo.ui.invite.ui.MyInventInfoActivity
import com.company.xiaojiuwo.ui.invite.ui.MyInventListActivity
import com.company.xiaojiuwo.ui.invite.ui.MyVipInventListActivity
import com.company.xiaojiuwo.ui.selectshop.Device
import com.company.xiaojiuwo.ui.selectshop.ui.SelectShopActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.ui.vip.GiftFixture
import com.company.xiaojiuwo.ui.vip.GiftFixture.friendRegisters
import com.company.xiaojiuwo.ui.vip.GiftFixture.qrText
import com.company.xiaojiuwo.ui.vip.GiftFixture.row
import com.company.xiaojiuwo.ui.vip.GiftFixture.started
import com.company.xiaojiuwo.ui.vip.GiftFixture.text
import com.company.xiaojiuwo.utils.Base64Utils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity

@RunWith(RobolectricTestRunner::class)
class InviteTest {

    @Before
    fun setUp() {
        // A fresh server means invite counts and registered friends from an earlier test cannot
        // leak into this one.
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
        // Starts recording saved images, so gallery assertions see only what this test saved.
        GiftFixture.watchGallery()
    }

    /**
     * Opening through the router config exercises the route mapping as well as the screen itself.
     */
    private fun myInvites(): MyInventInfoActivity = GiftFixture.route("""{"name":"MyInventInfoActivity"}""")

    /** The invite QR's type, user and shop. */
    private fun qr(text: String): List<String> = Gson().fromJson(text, QRCodeInfoEntity::class.java).data
        .let { listOf(it.type, Base64Utils.decodeToString(it.code19), Base64Utils.decodeToString(it.code91)) }

    /**
     * Idling after the click lets posted work and network callbacks finish, so the next assertion
     * sees the updated views.
     */
    private fun tap(my: MyInventInfoActivity, id: Int) {
        my.findViewById<View>(id).performClick()
        TestSupport.idle()
    }

    @Test
    fun inviteQrWithShopAndCount() {
        friendRegisters("13700137000")
        // This friend is registered under inviter 10002, so the count for the logged-in user 10001
        // below is "1", not 2.
        friendRegisters("13600136000", inviter = "10002")
        val my = myInvites()
        // The count arrives asynchronously, so the test waits for it instead of reading it once.
        waitFor("count") { my.text(R.id.tv_invite_count) == "1" }
        assertEquals("当前门店:示例门店", my.text(R.id.tv_shop))
        // The plain invite code carries type "1", the inviting user 10001 and the current shop 1.
        assertEquals(listOf("1", "10001", "1"), qr(qrText(my.findViewById<ImageView>(R.id.iv_invite_qr_code_image))))
    }

    @Test
    fun vipPanelAndBack() {
        friendRegisters("13700137000")
        val my = myInvites()
        // The switch swaps panels: the VIP panel becomes shown and the plain one is hidden.
        tap(my, R.id.ll_invite_type_switch)
        assertTrue(my.findViewById<View>(R.id.ll_vip_invite).isShown)
        assertFalse(my.findViewById<View>(R.id.ll_invite).isShown)
        assertEquals("a friend who is not a member does not count", "0", my.text(R.id.tv_vip_invite_count))
        // The VIP code has the same user and shop but type "2".
        assertEquals(listOf("2", "10001", "1"), qr(qrText(my.findViewById<ImageView>(R.id.iv_vip_invite_qr_code_image))))
        tap(my, R.id.ll_vip_invite_type_switch)
        assertTrue(my.findViewById<View>(R.id.ll_invite).isShown)
    }

    @Test
    fun vipQrScannedByAMemberOpensRenewalWithTheInvite() {
        // The code is taken while 10001 is logged in. Member 10002 then logs in and scans it, so
        // the renewal must carry the inviter from the code, not the scanner's own id.
        val code = qrText(myInvites().findViewById<ImageView>(R.id.iv_vip_invite_qr_code_image))
        TestSupport.loginSeedUser("10002", "13900139000")
        val main = GiftFixture.scanOnHome(code)
        val vip = started<VipActivity>(main)
        // Both intent extras are joined into one string, so a single assertion checks inviter
        // "10001" and shop "1".
        assertEquals("10001|1", vip.intent.getStringExtra("inviteCode") + "|" + vip.intent.getStringExtra("shopId"))
        waitFor("member header") { vip.findViewById<View>(R.id.tv_vip_continue).isShown }
        // The renewal button is tapped by its text once the member header is shown. It starts the
        // payment screen for a result.
        TestSupport.tap(vip.window.decorView, "立即续费")
        waitFor("pay screen") { shadowOf(vip).peekNextStartedActivityForResult() != null }
        assertEquals(PayWeChatActivity::class.java.name, shadowOf(vip).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun changeShopOpensShopPicker() {
        val my = myInvites()
        // The shop label on each of the two panels must open the same picker.
        for (id in listOf(R.id.tv_shop, R.id.tv_shop_vip)) {
            tap(my, id)
            assertEquals(SelectShopActivity::class.java.name, next(my)!!.component!!.className)
        }
    }

    /** The user picks 陆家嘴店, leaves the picker without confirming (back) and is on the invite screen again. */
    @Test
    fun backFromAnotherShopBothCodesCarryIt() {
        // Location is granted and placed at these coordinates so the picker lists the shops near
        // them, 陆家嘴店 among them.
        Device.grantLocation()
        Device.at(31.2360, 121.5020, "上海市", "浦东新区")
        // The activity is built from the router-made intent through a controller, because only a
        // controller can drive the restart below.
        val screen = Robolectric.buildActivity(MyInventInfoActivity::class.java, next(GiftFixture.host()
            .also { RouterManager.routerByConfig(it, """{"name":"MyInventInfoActivity"}""") })).setup()
        val my = screen.get()
        tap(my, R.id.tv_shop)
        val shop = GiftFixture.started<SelectShopActivity>(my)
        waitFor("shops") { TestSupport.texts(shop.findViewById(R.id.rc_shop)).contains("陆家嘴店") }
        TestSupport.tap(shop.findViewById(R.id.rc_shop), "陆家嘴店")
        // The picker is finished without confirming, as a back press would leave it.
        shop.finish()
        // Going through restart and resume makes the invite screen reload. Both labels and both
        // codes then carry the newly picked shop, id "3".
        screen.pause().stop().restart().resume()
        TestSupport.idle()
        assertEquals("当前门店:陆家嘴店", my.text(R.id.tv_shop))
        assertEquals("当前门店:陆家嘴店", my.text(R.id.tv_shop_vip))
        assertEquals(listOf("1", "10001", "3"), qr(qrText(my.findViewById<ImageView>(R.id.iv_invite_qr_code_image))))
        assertEquals(listOf("2", "10001", "3"), qr(qrText(my.findViewById<ImageView>(R.id.iv_vip_invite_qr_code_image))))
        // The controller is torn down here, since this test built it itself.
        screen.pause().stop().destroy()
    }

    @Test
    fun saveQrOnceStorageAllowed() {
        val my = myInvites()
        // The first tap only asks for storage permission, so nothing is saved until the request is
        // answered.
        tap(my, R.id.tv_save_invite_qr_code_image)
        assertTrue(GiftFixture.gallery.isEmpty())
        GiftFixture.answerPermissions(my, grant = true)
        assertEquals("图片已保存到相册", GiftFixture.toast())
        // single() fails unless exactly one image was saved. Its PNG bytes are decoded back into a
        // bitmap to read the code.
        val png = GiftFixture.gallery.single().toByteArray()
        assertEquals(listOf("1", "10001", "1"), qr(qrText(BitmapFactory.decodeByteArray(png, 0, png.size))))
        // the next image goes to the gallery's own stream (no test supplies it)
        ShadowToast.reset()
        // The toast was reset first, so the assertion below can only match a toast from this
        // second save. No permission answer is given this time, since it was granted above.
        tap(my, R.id.tv_save_vip_invite_qr_code_image)
        assertEquals("图片已保存到相册", GiftFixture.toast())
    }

    @Test
    fun storageRefusedOffersSettings() {
        val my = myInvites()
        tap(my, R.id.tv_save_vip_invite_qr_code_image)
        GiftFixture.answerPermissions(my, grant = false)
        // Refusing storage leads to the library's settings dialog host activity, and the gallery
        // stays empty.
        started<AppSettingsDialogHolderActivity>(my)
        assertTrue(dialogText().contains("应用权限被禁止"))
        assertTrue(GiftFixture.gallery.isEmpty())
    }

    @Test
    fun inviteesAndVipInvitees() {
        friendRegisters("13700137000")
        // Both friends register under the default inviter, so the list below expects two rows.
        friendRegisters("13600136000")
        val my = myInvites()
        tap(my, R.id.tv_invite_check)
        val list = started<MyInventListActivity>(my)
        waitFor("invitees") { list.text(R.id.tv_count) == "2" }
        assertEquals(setOf("137****7000", "136****6000"),
            (0..1).map { row(list.findViewById(R.id.rc_invent), it).text(R.id.tv_number) }.toSet())
        // Row 0's name is "酒友" followed by the last four digits of the phone.
        assertEquals("酒友7000", row(list.findViewById(R.id.rc_invent), 0).text(R.id.tv_name))
        tap(my, R.id.tv_vip_invite_check)
        val vips = started<MyVipInventListActivity>(my)
        // A fixed wait is used because the expected count "0" gives no change to wait for.
        TestSupport.idle(500)
        assertEquals("0", vips.text(R.id.tv_count))
        assertEquals(0, vips.findViewById<RecyclerView>(R.id.rc_invent).adapter!!.itemCount)
    }
}
