/*
 * Hosts an H5 page in a JS bridge WebView and links it to native screens, sharing, phone calls,
 * file picking and poster saving. init creates a fresh BridgeWebView, configures it through
 * setWebview, puts it in the frame and then loads the url extra. Bridge handlers registered by
 * name receive JSON strings from the page and route them to native actions. mfilePathCallback
 * carries a pending file chooser from onShowFileChooser to onActivityResult. saveImageDataEntity
 * holds poster data until storage permission is confirmed, which can come at once, through the
 * EasyPermissions callbacks, or on return from the settings screen.
 */
package com.company.xiaojiuwo.ui.common.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.H5Manager
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.ShareInfoEntity
import com.company.xiaojiuwo.ui.common.entity.web.ReturnAppEntity
import com.company.xiaojiuwo.ui.common.entity.web.SaveImageDataEntity
import com.company.xiaojiuwo.ui.common.entity.web.ShareToWeChatMiniEntity
import com.company.xiaojiuwo.ui.common.ui.dialog.ImageSaveDialog
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.utils.LogUtils
import com.company.xiaojiuwo.views.TitleBar
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.google.gson.Gson

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements PermissionCallbacks so EasyPermissions can report storage outcomes here;
 * onRequestPermissionsResult forwards the raw results to it.
 */
class WebViewActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Assigned only in the fallback branch of the "returnApp" handler; being lateinit, reading it
     * before that branch runs throws.
     */
    private lateinit var shareInfo: ShareInfoEntity
    @JvmField
    val TAG: String = "WebViewActivity"
    /**
     * Stays empty unless the "title" extra is non-empty; init shows it in the TitleBar either way.
     */
    var title: String = ""
    /**
     * Rewritten after login returns, so the reload carries the user id parameter added by
     * H5Manager.
     */
    var url: String = ""
    lateinit var webview: BridgeWebView

    /**
     * Holds the chooser callback between onShowFileChooser and onActivityResult; cleared after one
     * delivery so each chooser is answered once.
     */
    var mfilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Request codes that onActivityResult uses to tell results apart; the third code it checks
     * comes from AppSettingsDialog.
     */
    val REQUEST_SELECT_FILE = 6
    val REQUEST_CODE_LOGIN = 8
    /**
     * Null means no poster has been requested, and showImageSaveDialog then does nothing.
     */
    private var saveImageDataEntity: SaveImageDataEntity? = null
    override fun setContentView(): Int {
        return R.layout.activity_web_view
    }

    /**
     * The WebView is configured before it is added and before any URL loads, so the bridge client
     * and handlers are in place for the first page.
     */
    override fun init() {
        webview = BridgeWebView(this)
        // Empties the container so only the newly created WebView sits in it.
        findViewById<FrameLayout>(R.id.fl).removeAllViews()
        setWebview()
        findViewById<FrameLayout>(R.id.fl).addView(webview)
        val titleIS = intent.getStringExtra("title")
        if (!titleIS.isNullOrEmpty()) {
            title = intent.getStringExtra("title").toString()
        }
        findViewById<TitleBar>(R.id.toolbar).setTitle(title)
        val urlIS = intent.getStringExtra("url")
        if (!urlIS.isNullOrEmpty()) {
            url = intent.getStringExtra("url").toString()
        }
        LogUtils.d(TAG, "title->" + title)
        LogUtils.d(TAG, "url->" + url)

        // Clearing history before the first load means onBackPressed cannot step back past this
        // page.
        webview.clearHistory()
        webview.loadUrl(url)
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(findViewById<TitleBar>(R.id.toolbar)) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The WebView is detached from the frame before destroy, so it is out of the view tree when
     * released.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<FrameLayout>(R.id.fl).removeAllViews()
        webview.destroy()
    }

    /**
     * Back walks the WebView history first and closes the activity only when there is no earlier
     * page.
     */
    override fun onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack() //返回上一个页面
        } else {
            super.onBackPressed()
        }
    }

    private fun setWebview() {
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER)
        webview.setWebChromeClient(WebChromeClient())
        webview.settings.setJavaScriptEnabled(true)
        webview.settings.domStorageEnabled = true
        // Lets an HTTPS page load HTTP resources; applied only on API levels above Lollipop.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webview.settings.blockNetworkImage = false

        // Subclasses BridgeWebViewClient so bridge URLs still reach super, while tel links and
        // page progress are handled here.
        webview.setWebViewClient(object : BridgeWebViewClient(webview) {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                //打电话
                if (url?.contains("tel:")!!) {
                    var intent = Intent(Intent.ACTION_CALL)
                    var data: Uri = Uri.parse(url)
                    intent.data = data
                    //申请权限
                    if (ActivityCompat.checkSelfPermission(
                            this@WebViewActivity,
                            Manifest.permission.CALL_PHONE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        startActivity(intent)
                    } else {
                        // Without CALL_PHONE this only requests the permission with code 1; this
                        // path does not place the call afterwards, so the link must be tapped
                        // again.
                        ActivityCompat.requestPermissions(
                            this@WebViewActivity,
                            arrayOf(Manifest.permission.CALL_PHONE), 1
                        )
                    }
                    return true
                } else {
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Page start and finish are paired with loading and finishLoading, once per page
                // load.
                loading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                finishLoading()
            }
        })
        // Bridge messages that name no registered handler go to DefaultHandler.
        webview.setDefaultHandler(DefaultHandler())
        // Replaces the plain WebChromeClient set above, adding file chooser support.
        webview.webChromeClient = object : WebChromeClient() {
            @SuppressLint("NewApi")
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Stored before launching so onActivityResult can answer it; if no activity can
                // take the intent, false tells the WebView no chooser was shown.
                mfilePathCallback = filePathCallback
                val intent = fileChooserParams!!.createIntent()
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE)
                } catch (e: ActivityNotFoundException) {
                    return false
                }
                return true
            }
        }

        // The page field selects a native destination; "home" also finishes this activity, while
        // the other named pages leave it on the back stack, and any unmatched value falls to the
        // share branch.
        webview.registerHandler("returnApp") { data, function ->
            //data {"page":"home"}
            LogUtils.d(TAG, "returnApp - >" + data)
            val entity = Gson().fromJson<ReturnAppEntity>(data, ReturnAppEntity::class.java)
            when (entity.page) {
                //去商品详情
                "goods" -> {
                    startActivity(
                        Intent(
                            this@WebViewActivity,
                            ProductDetailActivity::class.java
                        ).putExtra("commodityId", entity.id)
                    )
                }
                "home" -> {
                    //去商城首页
                    RouterManager.routerHomeFragment(this@WebViewActivity)
                    finish()
                }

                //去优惠券列表
                "coupon" -> {
                    LogUtils.d(TAG, "coupon")
                    RouterManager.routerToMyCouponListActivity(this@WebViewActivity)
                }

                //去登录页面
                "login" -> {
                    //去登录页面
                    UserInfoManager.startLoginPage(this@WebViewActivity, REQUEST_CODE_LOGIN)
                }
                //去分享页面
                else -> {
                    // Stores the share data and arms the title bar share button; nothing is shared
                    // until the user taps it, which sends the page as a WeChat mini program share.
                    shareInfo =
                        ShareInfoEntity(entity.title, entity.desc, entity.pic, entity.page)
                    findViewById<TitleBar>(R.id.toolbar).let {
                        TitleBarManager.share(
                            this,
                            it
                        )
                            .shareListener(findViewById(R.id.toolbar)) {
                                WeChatManager.shareToWeChatMiniProgram(
                                    this@WebViewActivity,
                                    entity.pic,
                                    entity.page,
                                    entity.title,
                                    entity.desc
                                )
                            }
                    }
                }
            }
        }

        // The raw JSON string is passed unchanged to RouterManager.routerByConfig, which picks the
        // destination.
        webview.registerHandler("goApp") { data, function ->

            //去相应页面
            LogUtils.d(TAG, "goApp - >" + data)
            RouterManager.routerByConfig(this@WebViewActivity, data)
            //{"page":"vip"}
        }

        webview.registerHandler("shareLuckDraw") { data, function ->
            LogUtils.d(TAG, "shareLuckDraw - >" + data)
            //data {"page":"xxxx", "title":"xxxx"  }
            val entity = Gson().fromJson<ShareToWeChatMiniEntity>(
                data,
                ShareToWeChatMiniEntity::class.java
            )
            // Only page and title are read from the payload.
            WeChatManager.shareToWeChatMiniProgram(webview, entity.page, entity.title, "")
        }

        webview.registerHandler("goPlus") { data, function ->
            //去VIP页面
            LogUtils.d(TAG, "goPlus - >" + data)
            startActivity(Intent(this@WebViewActivity, VipActivity::class.java))

        }

        // Only stores the payload; the save dialog opens through checkStoragePermission, now or
        // after permission is granted.
        webview.registerHandler("poster") { data, function ->
            LogUtils.d(TAG, "poster - >" + data)
            //分享海报生成
            saveImageDataEntity = Gson().fromJson<SaveImageDataEntity>(
                data,
                SaveImageDataEntity::class.java
            )
            //保存图片
            checkStoragePermission()

        }

        webview.registerHandler("goCoupon") { data, function ->
            LogUtils.d(TAG, "goCoupon - >" + data)
            //去领券
            RouterManager.routerToMyCouponListActivity(this@WebViewActivity)
        }
    }

    /**
     * Passes only codeUrl from the stored poster payload to the dialog.
     */
    private fun showImageSaveDialog() {
        if (saveImageDataEntity != null)
            ImageSaveDialog.start(this@WebViewActivity, saveImageDataEntity!!.codeUrl)
    }

    /**
     * Serves three request codes: file chooser, login, and return from system settings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var result: Uri? = null
        if (resultCode == Activity.RESULT_OK && intent != null) {
            if (data != null) {
                result = data.data
            }
        }
        if (requestCode == REQUEST_SELECT_FILE) {
            // A null callback means no chooser is waiting, so nothing is delivered.
            if (null == mfilePathCallback) {
                return
            }
            if (result != null) {
                var results = arrayOf(result)
                mfilePathCallback!!.onReceiveValue(results)
            } else {
                var results = arrayOf(Uri.parse(""))
                mfilePathCallback!!.onReceiveValue(results)
            }
            // Nulling makes any later result with the same code a no-op instead of a second
            // delivery.
            mfilePathCallback = null
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            //重新拼接链接
            url = H5Manager.appendUserIdParams(url)
            // Reloads the rewritten url so the page sees the signed-in user.
            webview.loadUrl(url)
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (PermisionManager.hasStoragePermissions(this@WebViewActivity)) {
                showImageSaveDialog()
            }
        }
    }

    /**
     * Shows the dialog at once when storage permission is held; otherwise the outcome arrives
     * later through onPermissionsGranted or onPermissionsDenied.
     */
    private fun checkStoragePermission() {
        if (PermisionManager.hasStoragePermissions(this@WebViewActivity)) {
            showImageSaveDialog()
        } else {
            PermisionManager.requestStoragePermissions(this@WebViewActivity)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Rechecks through PermisionManager instead of reading perms, so the dialog opens only
        // when that check passes.
        if (PermisionManager.hasStoragePermissions(this@WebViewActivity)) {
            showImageSaveDialog()
        }

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial leads to the settings dialog; an ordinary denial does nothing,
        // and the poster waits until the page calls the handler again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The dialog opens settings under AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, which
            // onActivityResult uses to retry showing the poster dialog.
            AppSettingsDialog.Builder(this).apply {
                setNegativeButton("")
                setPositiveButton("去设置")
                setRationale("存储权限被禁止并且选择不再询问，请到设置手动开启权限！")
                setTitle("应用权限被禁止")
                build().show()
            }
        }
    }
}
