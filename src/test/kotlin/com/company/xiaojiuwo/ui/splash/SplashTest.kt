/*
 * Robolectric tests drive the start-up chain against the fake server, which
 * TestSupport.freshServer() resets before each test. The chain runs from SplashActivity's
 * agreement dialog, to the runtime permission request, to GuideActivity on a first start or
 * AdActivity on a later one, and then on to MainActivity or login. Which branch runs depends on
 * the SPUtils flags "user_agreement" and "isNotFirst". Tests seed those flags to pick a path, or
 * read them back to check what a screen stored. Each step is checked by the class name of the
 * intent that next() returns for the activity.
 */
package com.company.xiaojiuwo.ui.splash

import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.common.ui.activity.WebViewActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.splash.ui.AdActivity
import com.company.xiaojiuwo.ui.splash.ui.GuideActivity
import com.company.xiaojiuwo.ui.splash.ui.SplashActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    /**
     * Tests that need a later start put their SPUtils flags after this reset, so the reset cannot
     * wipe them.
     */
    @Before
    fun setUp() = TestSupport.freshServer()

    /**
     * Answers SplashActivity's last permission request the way the system would. It grants every
     * requested permission on the application shadow, so later permission checks pass. It then
     * feeds an all-granted array of the same length back through onRequestPermissionsResult, and
     * idles so the activity can move to its next screen.
     */
    private fun grantAll(activity: SplashActivity) {
        val req = shadowOf(activity).lastRequestedPermission
        // Fails with a readable message when the agreement step made no request, rather than
        // failing on a null below.
        assertNotNull("permissions asked", req)
        shadowOf(activity.application).grantPermissions(*req.requestedPermissions)
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
    }

    @Test
    fun firstStartAgreementThenPermissionsThenGuide() {
        val splash = launch(SplashActivity::class.java)
        assertTrue(TestSupport.dialogText().contains("服务协议和隐私政策"))
        // The permission request must wait until the agreement is accepted, so before that the
        // shadow has recorded no request.
        assertNull("nothing asked before the agreement", shadowOf(splash).lastRequestedPermission)
        // Tapping the agree button is what stores the agreement flag checked next.
        TestSupport.tap(ShadowDialog.getLatestDialog().window!!.decorView, "同意")
        assertTrue(SPUtils.getInstance().getBoolean("user_agreement"))
        grantAll(splash)
        // "isNotFirst" was never set, so after the permissions the splash goes to the guide and
        // not the ad.
        assertEquals(GuideActivity::class.java.name, next(splash)!!.component!!.className)
        // the app's start (App) set Umeng up: its asms library is there
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"))
    }

    @Test
    fun agreementLinkOpensWebPage() {
        val splash = launch(SplashActivity::class.java)
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text as Spanned
        val spans = message.getSpans(0, message.length, ClickableSpan::class.java)
        // The dialog message holds exactly two clickable links; tapping the first must open the
        // in-app web page.
        assertEquals(2, spans.size)
        spans[0].onClick(splash.window.decorView)
        val web = next(splash)!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
    }

    @Test
    fun laterStartSkipsAgreementAndGuideToAd() {
        SPUtils.getInstance().put("user_agreement", true)
        SPUtils.getInstance().put("isNotFirst", true)
        // Both flags are set and every permission in permissionsForQ is granted before launch.
        // With nothing left to ask, the splash skips the dialog and the request and goes straight
        // to the ad.
        val granted = RuntimeEnvironment.getApplication()
        shadowOf(granted).grantPermissions(*com.company.xiaojiuwo.manager.PermisionManager.permissionsForQ)
        val splash = launch(SplashActivity::class.java)
        // getLatestDialog() may be null when no dialog was ever made, and that counts as not
        // showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
        assertEquals(AdActivity::class.java.name, next(splash)!!.component!!.className)
    }

    @Test
    fun guidePagesSkipAndStart() {
        val guide = launch(GuideActivity::class.java)
        val pager = guide.findViewById<ViewPager2>(R.id.vp_splash)
        assertEquals(3, pager.adapter!!.itemCount)
        // Index 2 is the last of the three pages; only there are the closing description and the
        // start button expected.
        pager.currentItem = 2
        idle()
        assertEquals("生活优选，应有尽有", guide.findViewById<TextView>(R.id.tv_desc).text.toString())
        assertTrue(guide.findViewById<TextView>(R.id.tv_go).isShown)
        // Starting from the guide stores "isNotFirst", opens MainActivity and finishes the guide.
        TestSupport.tap(guide.window.decorView, "立即体验")
        assertTrue(SPUtils.getInstance().getBoolean("isNotFirst"))
        assertEquals(MainActivity::class.java.name, next(guide)!!.component!!.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun adShowsServerAdCountsDownAndGoesOn() {
        SPUtils.getInstance().put("isNotFirst", true)
        val ad = launch(AdActivity::class.java)
        val time = ad.findViewById<TextView>(R.id.tv_time)
        // The countdown text and the ad image both come in asynchronously from the server, so each
        // is polled until it appears.
        waitFor("countdown") { time.text.isNotEmpty() }
        waitFor("ad image") { ad.findViewById<ImageView>(R.id.iv_ad).drawable != null }
        // Advancing the main looper by five seconds runs the countdown out, and the ad screen then
        // moves on to MainActivity on its own.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertEquals(MainActivity::class.java.name, next(ad)!!.component!!.className)
    }

    @Test
    fun adTapNeedsLogin() {
        SPUtils.getInstance().put("isNotFirst", true)
        val ad = launch(AdActivity::class.java)
        // No user is logged in here, so tapping the ad starts MainActivity and then LoginActivity,
        // and finishes the ad screen.
        ad.findViewById<ImageView>(R.id.iv_ad).performClick()
        idle()
        // the last started comes first: login on top of main
        assertEquals(LoginActivity::class.java.name, next(ad)!!.component!!.className)
        assertEquals(MainActivity::class.java.name, next(ad)!!.component!!.className)
        assertTrue(ad.isFinishing)
    }
}
