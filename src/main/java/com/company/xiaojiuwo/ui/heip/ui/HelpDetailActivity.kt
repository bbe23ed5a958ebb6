/*
 * Shows one help column's content as HTML in a WebView that is built at runtime inside the R.id.fl
 * container. init reads column_id from the launching intent and requests the detail. A ret 1
 * response builds the WebView, and the loading state on R.id.ll_content ends on every emission.
 * The webView field keeps the current view so that onDestroy can empty the container and destroy
 * it.
 */
package com.company.xiaojiuwo.ui.heip.ui

import android.webkit.WebView
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.heip.entity.request.HelpDetailBean
import com.company.xiaojiuwo.ui.heip.viewmodel.HelpViewModel

@Deprecated(message = "原生帮助模块废弃，已使用H5实现代替")
class HelpDetailActivity : BaseActivity() {
    private var webView: WebView?=null
    override fun setContentView(): Int {
        return R.layout.activity_help_detail
    }

    override fun init() {
        getHelpDetail()
    }

    private val helpViewModel by lazy { HelpViewModel() }
    override fun onDestroy() {
        super.onDestroy()
        //手动清空包含webview的父容器，并释放对webview的引用
        if (webView!=null){
            val parent = findViewById<FrameLayout>(R.id.fl)
            parent.removeAllViews()
            webView?.destroy()
            webView = null
        }
    }

    private fun getHelpDetail() {
        loading(findViewById(R.id.ll_content))
        // The column_id extra must be present; if it is missing, this throws a
        // NullPointerException.
        val column_id = intent.getStringExtra("column_id")!!
        helpViewModel.helpDetail(HelpDetailBean(column_id)).observe(this, Observer {
            if (it != null) {
                if (it.ret == 1) {
                    loadWeb(it.data.content)
                }
            }
            loadingSuccess(findViewById(R.id.ll_content))
        })

    }

    private fun loadWeb(baseData: String?) {
        val parent = findViewById<FrameLayout>(R.id.fl)
        // Emptying the container first means only the newly built WebView remains in it after each
        // emission.
        parent.removeAllViews()
        webView = WebView(this)
        webView?.overScrollMode = WebView.OVER_SCROLL_NEVER
        webView?.loadDataWithBaseURL(null, baseData, "text/html", "utf-8", null)
        findViewById<FrameLayout>(R.id.fl).addView(webView)

    }
}
