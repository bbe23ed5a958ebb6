/*
 * Checks the message entry on the home tab and the message center behind it. Logged out, the entry
 * starts the login screen; logged in, it starts NewsActivity. The message center is then driven
 * through an ActivityController, so the test can pause and resume it by hand. A "notification"
 * flag set in SPUtils before the screen is built shows the unread dot. After the notification list
 * has been visited, a resume should hide the dot.
 */
package com.company.xiaojiuwo.ui.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.coupon.ui.MyCouponListActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.news.ui.NewsActivity
import com.company.xiaojiuwo.ui.news.ui.NotificationListActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewsTest {

    @Before
    fun setUp() = TestSupport.freshServer()

    /** Taps the home tab's message entry (ll_news); returns what it started. */
    private fun tapNewsOnHome(): String {
        // A fresh home screen for each call. idle() lets the home screen finish loading before the
        // entry is tapped.
        val home = launch(MainActivity::class.java)
        idle()
        home.findViewById<View>(R.id.ll_news).performClick()
        // Returns only the class name of the started Intent, which is all the callers compare.
        return next(home)!!.component!!.className
    }

    @Test
    fun newsNeedsLogin() {
        assertEquals(LoginActivity::class.java.name, tapNewsOnHome())
    }

    @Test
    fun messageCenterServiceAndNotifications() {
        TestSupport.loginSeedUser()
        assertEquals(NewsActivity::class.java.name, tapNewsOnHome())
        // a push has arrived: the dot shows
        SPUtils.getInstance().put("notification", true)
        // Kept as a controller rather than launched, so the later pause and resume can bring the
        // screen back to the foreground.
        val news = Robolectric.buildActivity(NewsActivity::class.java).setup()
        val dot = news.get().findViewById<View>(R.id.notificationPoint)
        assertTrue(dot.isShown)
        news.get().findViewById<View>(R.id.rel_serve).performClick()
        assertEquals("客服：消息中心", ShadowToast.getTextOfLatestToast())

        news.get().findViewById<View>(R.id.rel_notification).performClick()
        // The notification list is launched with the Intent the message center started.
        val notices = launch(NotificationListActivity::class.java, next(news.get()))
        val rows = notices.findViewById<RecyclerView>(R.id.rv_notification)
        // Two notices are expected, and childCount counts only rows that are laid out.
        waitFor("notices") { rows.childCount == 2 }
        // The second row holds its time, title, body and link text, in that order.
        assertEquals(listOf("2024-01-02 10:00:00", "优惠券提醒", "领取的优惠券可在“我的优惠券”中查看。", "查看详情 >"), texts(rows.getChildAt(1)))
        // The view named img_delete is the one that starts the coupon list.
        rows.getChildAt(1).findViewById<View>(R.id.img_delete).performClick()
        assertEquals(MyCouponListActivity::class.java.name, next(notices)!!.component!!.className)

        // back in the message center: read, no dot
        news.pause().resume()
        // Same view reference as before the pause, so this checks that the existing dot was hidden
        // on resume.
        assertFalse(dot.isShown)
        // Ends the controller's lifecycle so the activity is destroyed before the test ends.
        news.pause().stop().destroy()
    }
}
