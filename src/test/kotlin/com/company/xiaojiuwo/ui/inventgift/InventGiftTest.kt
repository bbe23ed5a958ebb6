/*
 * Tests the invite-gift page for a logged-in seed user: campaign figures before and after
 * invitations, invitee avatars, ranking, sharing, and the link to the new-user gift page. setUp
 * gives each test a fresh server, logs the user in, and has GiftFixture watch WeChat calls, so a
 * share can be read back with sharedPath. The page opens through GiftFixture.route with a JSON
 * route that names the activity. Texts are read by view id through GiftFixture.text.
 */
package com.company.xiaojiuwo.ui.inventgift

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.inventgift.ui.InventGiftActivity
import com.company.xiaojiuwo.ui.newpersongift.ui.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.vip.GiftFixture
import com.company.xiaojiuwo.ui.vip.GiftFixture.friendRegisters
import com.company.xiaojiuwo.ui.vip.GiftFixture.row
import com.company.xiaojiuwo.ui.vip.GiftFixture.text
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InventGiftTest {

    @Before
    fun setUp() {
        // Runs before the login, because freshServer also drops app-wide LiveData and would clear
        // state set earlier.
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
        GiftFixture.watchWeChat()
    }

    private fun page(): InventGiftActivity = GiftFixture.route("""{"name":"InventGiftActivity"}""")

    /**
     * Joining with "|" lets one assertion cover several views at once.
     */
    private fun InventGiftActivity.texts(vararg ids: Int) = ids.joinToString("|") { text(it) }

    @Test
    fun campaignBeforeAnyInvite() {
        val page = page()
        waitFor("campaign") { page.text(R.id.tv_invent_count) == "已邀请0人" }
        assertEquals("1阶段-|再邀请3人得10元优惠券|x0元|2024-01-01 00:00:00~2099-12-31 23:59:59",
            page.texts(R.id.tv_jieduan, R.id.tv_next_invent, R.id.tv_user_coupon, R.id.tv_1_2))
        assertEquals("邀请好友注册并下单", row(page.findViewById(R.id.rc_content), 0).text(R.id.tv_content))
        assertEquals("running", R.mipmap.invent_gift_iv, shadowOf(page.findViewById<ImageView>(R.id.iv_invent_top).drawable).createdFromResId)
        // With no invitations the ranking list is empty.
        assertEquals(0, page.findViewById<RecyclerView>(R.id.rc_invent_list).adapter!!.itemCount)
    }

    @Test
    fun invitesCountStageRankingAndAvatars() {
        // Three friends register under the logged-in user and one under 10002, so the ranking has
        // two inviters.
        listOf("13700137000", "13600136000", "13500135000").forEach { friendRegisters(it) }
        friendRegisters("13300133000", inviter = "10002")
        val page = page()
        waitFor("campaign") { page.text(R.id.tv_invent_count) == "已邀请3人 当前排名第1名" }
        // Three invites move the user to stage 2, and the next reward needs 7 more, 10 in all.
        assertEquals("2阶段-|再邀请7人得50元优惠券|x10元", page.texts(R.id.tv_jieduan, R.id.tv_next_invent, R.id.tv_user_coupon))
        assertEquals(3, page.findViewById<RecyclerView>(R.id.rc_has_invent).adapter!!.itemCount)
        // Avatars load asynchronously, so the first row's image is polled until set.
        waitFor("invitee avatar") { row(page.findViewById(R.id.rc_has_invent), 0).findViewById<ImageView>(R.id.civ_head).drawable != null }
        val ranking = page.findViewById<RecyclerView>(R.id.rc_invent_list)
        // Each ranking row is rank, name, masked phone and invite count, joined with "|".
        assertEquals(listOf("1|小酒友|138****8000|3人", "2|会员酒友|139****9000|1人"), (0..1).map { i ->
            row(ranking, i).let { r -> listOf(R.id.tv_id, R.id.tv_name, R.id.tv_invent_phone, R.id.tv_invent_num).joinToString("|") { r.text(it) } }
        })
    }

    @Test
    fun shareInvitation() {
        val page = page()
        page.findViewById<TextView>(R.id.tv_share_invent).performClick()
        // The shared path carries the logged-in seed user's id.
        assertEquals("pages/inviteGift/index?userId=10001", GiftFixture.sharedPath())
    }

    @Test
    fun newUserGiftLink() {
        val page = page()
        val desc = page.findViewById<TextView>(R.id.tv_attention_desc)
        // single() fails unless the description holds exactly one clickable span.
        val link = (desc.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        link.onClick(desc)
        next(page)!!.let {
            assertEquals(NewPersonGiftActivity::class.java.name, it.component!!.className)
            // Both extras are joined into one string, so one assertion checks the type and the
            // activity id.
            assertEquals("1|d8ca6247e0f34c6e910a9516805e45c6", it.getStringExtra("type") + "|" + it.getStringExtra("activityId"))
        }
    }
}
