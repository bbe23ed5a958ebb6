/*
 * Exercises WebViewActivity on the H5 activity page opened by a banner config. It covers the
 * loaded URL and loading dialog, back handling, tel links, file chooser results, and the handlers
 * the page calls through the JS bridge. The fixture started before each test supplies the host
 * routing, the record of WeChat shares, the gallery streams and the permission answers. js sends a
 * named message into the WebView as the page would, then idles so the handler's work is done
 * before the asserts. started takes the next started intent and fails unless it targets the given
 * class.
 */
package com.company.xiaojiuwo.ui.common

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebChromeClient
import android.widget.ImageView
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.common.ui.activity.WebViewActivity
import com.company.xiaojiuwo.ui.coupon.ui.MyCouponListActivity
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.company.xiaojiuwo.ui.vip.GiftFixture
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.views.LoadingDialog
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream

/** H5 pages in WebViewActivity, and what the pages ask of the app through the JS bridge. */
@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Before
    fun setUp() = GiftFixture.start()

    /**
     * This is the URL without a user: a logged-in load appends &userId=10001, a logged-out one
     * adds nothing.
     */
    private val pageUrl = AppConfig.serverBaseUrl + "h5/activity?activityId=a9"

    /** The H5 activity page as a banner link opens it. */
    private fun page(): WebViewActivity = GiftFixture.route("""{"name":"WebViewActivity","type":"activity","id":"a9"}""")

    /**
     * Robolectric's WebView shadow, which records the loads, the history and the clients the
     * activity installs.
     */
    private val WebViewActivity.web get() = shadowOf(webview)

    /** The page calls the app, as WebViewJavascriptBridge.callHandler(name, data) does. */
    private fun WebViewActivity.js(name: String, data: String = "") {
        webview.send(name, data, null)
        idle()
    }

    private fun started(from: Activity, cls: Class<*>): Intent = next(from)!!.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * Looks at every dialog shown so far; only a LoadingDialog that is still showing counts.
     */
    private fun loadingShown() = ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing }

    @Test
    fun pageShowsTitleAndServerPageWithLoadingWhileItLoads() {
        val page = page()
        assertEquals("活动", page.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val url = page.web.lastLoadedUrl
        assertEquals("$pageUrl&userId=10001", url)
        // Fetches the loaded URL over HTTP to confirm the test server serves it as UTF-8 HTML.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            assertEquals("text/html; charset=utf-8", it.header("Content-Type"))
        }
        // The shadow loads nothing itself, so the client's callbacks are invoked by hand: start
        // shows the loading dialog, finish hides it.
        page.web.webViewClient.onPageStarted(page.webview, url, null)
        assertTrue(loadingShown())
        page.web.webViewClient.onPageFinished(page.webview, url)
        assertFalse(loadingShown())
    }

    @Test
    fun backKeyWalksPagesToolbarBackCloses() {
        val page = page()
        // the page, then a page its link leads to
        page.web.pushEntryToHistory(page.web.lastLoadedUrl)
        page.web.pushEntryToHistory(AppConfig.serverBaseUrl + "h5/activity/rules")
        // With history, back asks the WebView to go back once and keeps the screen. The second
        // back finds nothing earlier and finishes.
        page.onBackPressed()
        assertEquals(1, page.web.goBackInvocations)
        assertFalse(page.isFinishing)
        page.onBackPressed()
        assertTrue(page.isFinishing)
        val other = page()
        // The toolbar's iv_left finishes at once, without walking the history.
        other.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun telLinkAsksCallPermissionThenCalls() {
        val page = page()
        // Returning true means the WebView does not load tel: itself. The first call only requests
        // CALL_PHONE.
        assertTrue(page.web.webViewClient.shouldOverrideUrlLoading(page.webview, "tel:4000000000"))
        assertEquals(listOf(Manifest.permission.CALL_PHONE), shadowOf(page).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(page.application).grantPermissions(Manifest.permission.CALL_PHONE)
        // Once the permission is granted, the same link starts ACTION_CALL, which places the call
        // directly, unlike the dialer.
        page.web.webViewClient.shouldOverrideUrlLoading(page.webview, "tel:4000000000")
        val call = next(page)!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:4000000000", call.dataString)
    }

    @Test
    fun fileChosenGoesToThePage() {
        val page = page()
        var chosen: List<Uri>? = null
        // A minimal FileChooserParams for opening one image; createIntent gives the intent the
        // activity starts for a result.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // Returning true takes ownership of the callback, which later receives the chosen Uris.
        assertTrue(page.web.webChromeClient.onShowFileChooser(page.webview, { chosen = it.toList() }, params))
        val chooser = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
        // The picked image comes back as the result's data Uri and reaches the callback as a
        // one-item list.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/7")))
        assertEquals(listOf(Uri.parse("content://media/external/images/7")), chosen)
    }

    @Test
    fun returnAppOpensGoodsCouponsShareAndHome() {
        val page = page()
        page.js("returnApp", """{"page":"goods","id":"1001"}""")
        assertEquals("1001", started(page, ProductDetailActivity::class.java).getStringExtra("commodityId"))
        page.js("returnApp", """{"page":"coupon"}""")
        started(page, MyCouponListActivity::class.java)
        val right = page.findViewById<ImageView>(R.id.iv_right)
        // The share button stays hidden until the page sends a returnApp with a page path, title,
        // desc and pic.
        assertFalse(right.isShown)
        page.js("returnApp", """{"page":"pages/present/index","id":"","title":"送你一张券","desc":"快来领","pic":"${AppConfig.imageBaseUrl}p.png"}""")
        assertTrue(right.isShown)
        right.performClick()
        waitFor("shared to WeChat") { GiftFixture.sentToWeChat.isNotEmpty() }
        assertEquals("pages/present/index", GiftFixture.sharedPath())
        page.js("returnApp", """{"page":"home"}""")
        started(page, MainActivity::class.java)
        // home starts MainActivity and finishes the web screen.
        assertTrue(page.isFinishing)
    }

    @Test
    fun loginFromPageReloadsItWithTheUserId() {
        UserInfoManager.logout()
        val page = page()
        // Logged out, so the URL carries no userId.
        assertEquals(pageUrl, page.web.lastLoadedUrl)
        page.js("returnApp", """{"page":"login"}""")
        val login = shadowOf(page).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        TestSupport.loginSeedUser()
        // The login happens outside the login screen. Its OK result then makes the page reload
        // with the userId.
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null)
        assertEquals("$pageUrl&userId=10001", page.web.lastLoadedUrl)
    }

    @Test
    fun goAppGoPlusGoCouponAndLuckDrawShare() {
        val page = page()
        page.js("goApp", """{"name":"ProductDetailActivity","type":"","id":"1004"}""")
        assertEquals("1004", started(page, ProductDetailActivity::class.java).getStringExtra("commodityId"))
        page.js("goPlus")
        started(page, VipActivity::class.java)
        page.js("goCoupon")
        started(page, MyCouponListActivity::class.java)
        // the page's size on screen (Robolectric's WebView keeps no frame of its own: its setFrame does nothing)
        page.webview.right = 1080
        page.webview.bottom = 1600
        page.js("shareLuckDraw", """{"page":"pages/lottery/index","title":"抽奖"}""")
        waitFor("shared to WeChat") { GiftFixture.sentToWeChat.isNotEmpty() }
        assertEquals("pages/lottery/index", GiftFixture.sharedPath())
    }

    @Test
    fun posterSavedOnceStorageAllowedElseSettingsOffered() {
        val page = page()
        // the page's poster: the user's mini-program code as the server gives it
        val code = ShopFixture.post("a/api/qrcode/user", "userId" to "10001")["data"].asJsonObject["base64Image"].asString
        val poster = """{"codeUrl":"data:image/png;base64,$code"}"""
        // With storage refused, the next start is EasyPermissions' app-settings screen.
        page.js("poster", poster)
        GiftFixture.answerPermissions(page, grant = false)
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", next(page)!!.component!!.className)
        page.js("poster", poster)
        // With storage allowed, the poster dialog shows the code image decoded from the base64
        // data URL.
        GiftFixture.answerPermissions(page, grant = true)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<ImageView>(R.id.iv_code).drawable != null)
        // A long press saves once and leaves the dialog open, so the gallery holds one stream.
        dialog.findViewById<View>(R.id.rl_content).performLongClick()
        assertEquals("图片已保存到相册", GiftFixture.toast())
        assertEquals(1, GiftFixture.gallery.size)
        assertTrue(dialog.isShowing)
        // the gallery's next entry takes the second save
        shadowOf(page.contentResolver).registerOutputStreamSupplier(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")) {
            ByteArrayOutputStream().also { GiftFixture.gallery += it }
        }
        // The save button writes to the second gallery entry and closes the dialog.
        TestSupport.tap(dialog.window!!.decorView, "保存图片")
        assertEquals(2, GiftFixture.gallery.size)
        assertFalse(dialog.isShowing)
        // No permission answer is given this time; the latest dialog must close through its
        // iv_close view.
        page.js("poster", poster)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
