/*
 * Shows a search screen whose hot and history tag lists come from SearchViewModel, and sends a
 * chosen or typed term on to ProductListActivity. init loads both lists while a loading state
 * covers the content. setInfo then fills the two TagFlowLayout views and wires the history expand
 * control, whose state is kept in isOpen. setListener handles back, the search button and history
 * deletion, and clearHistory resets isOpen and hides the history section once the call answers
 * with code "0000". Each search path closes this activity after starting the product list.
 */
package com.company.xiaojiuwo.ui.search.ui

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.product.ui.activity.ProductListActivity
import com.company.xiaojiuwo.ui.search.adapter.SearchHotAdapter
import com.company.xiaojiuwo.ui.search.entity.response.HotAndrHistorySearchEntity
import com.company.xiaojiuwo.ui.search.viewmodel.SearchViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.TitleBar
import com.company.xiaojiuwo.views.flow.TagFlowLayout

/**
 * 搜索页面
 */

class SearchActivity : BaseActivity() {

    /**
     * 懒加载 SearchViewModel
     */
    private val viewModel: SearchViewModel by lazy { SearchViewModel() }
    override fun setContentView(): Int {
        return R.layout.activity_search
    }


    override fun init() {
        getSearchInfo()
    }


    private fun getSearchInfo() {

        val contentView = findViewById<LinearLayout>(R.id.ll_content)

        // The content stays in the loading state until the observer below runs. The observer calls
        // loadingSuccess whether or not the code matched, and even if setInfo threw, because that
        // exception is caught first.
        loading(contentView)
        viewModel.searchInfo()
            .observe(this, Observer { entity ->
                try {
                    // A null entity or any other code leaves both lists unfilled but still ends
                    // the loading state.
                    if (entity?.code == "0000") {
                        setInfo(entity.data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val contentView = findViewById<LinearLayout>(R.id.ll_content)
                loadingSuccess(contentView)
            })

    }

    private fun setInfo(it: HotAndrHistorySearchEntity.Data) {

    findViewById<TagFlowLayout>(R.id.hot_search).apply {

        // The adapter is kept in a local so the click listener can read the tapped item's
        // seekContent by position.
        val searchHotAdapter = SearchHotAdapter(it.hotList)
        adapter = searchHotAdapter
        setOnTagClickListener { view, position, _ ->
            searchInfo(searchHotAdapter.getItem(position).seekContent)
        }
    }


        // With an empty history, the title t2, the delete button and the history tags are all
        // hidden, and no history listeners are attached.
        if (it.historyList.isEmpty()) {
            findViewById<TextView>(R.id.t2).visibility = View.GONE
            findViewById<FrameLayout>(R.id.delete_history).visibility = View.GONE
            findViewById<TagFlowLayout>(R.id.history_search).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.t2).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.delete_history).visibility = View.VISIBLE
            findViewById<TagFlowLayout>(R.id.history_search).visibility = View.VISIBLE
            val historyAdapter = SearchHotAdapter(it.historyList)
            findViewById<TagFlowLayout>(R.id.history_search).adapter = historyAdapter
            findViewById<TagFlowLayout>(R.id.history_search).setOnTagClickListener { view, position, _ ->
                searchInfo(historyAdapter.getItem(position).seekContent)

            }

            findViewById<LinearLayout>(R.id.ll_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    findViewById<TagFlowLayout>(R.id.history_search).apply {
                        // The value passed is isOpen before it flips. The first click passes false
                        // and sets isOpen true, and the next passes true and sets it back to
                        // false. notifyDataChanged then redraws the tags.
                        setLimit(isOpen)
                        isOpen = !isOpen
                        historyAdapter.notifyDataChanged()
                    }
                }
            })
            // This listener is never removed and runs on every layout pass, so ll_more's
            // visibility follows each change in the tags' limit and overflow flags.
            findViewById<TagFlowLayout>(R.id.history_search).viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {


                            //是否拥有更多
                            val overFlow = findViewById<TagFlowLayout>(R.id.history_search).isOverFlow
                            //是否限制高度
                            val limit = findViewById<TagFlowLayout>(R.id.history_search).isLimit
                            // Branch order matters: while isOpen is true, ll_more stays visible
                            // even without overflow, so the list can be collapsed again.
                            when {
                                isOpen -> findViewById<LinearLayout>(R.id.ll_more).visibility = View.VISIBLE
                                limit && overFlow -> findViewById<LinearLayout>(R.id.ll_more).visibility = View.VISIBLE
                                else -> findViewById<LinearLayout>(R.id.ll_more).visibility = View.GONE
                            }
                        }
                    })
        }


    }

    /**
     * Shared by the ll_more click handler, the layout listener and clearHistory, and false
     * whenever the activity is created.
     */
    var isOpen = false

    /**
     * Passes the term, which may be null, under the "content" extra. It then finishes this screen,
     * so going back from the product list does not return here.
     */
    private fun searchInfo(info: String?) {
        startActivity(Intent(this, ProductListActivity::class.java).putExtra("content",info))
        finish()
    }

    override fun setListener() {
        super.setListener()

        TitleBarManager.backListener(findViewById<TitleBar>(R.id.toolbar)){finish()}
        findViewById<TextView>(R.id.search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isNullOrEmpty rejects only empty text, so a term made of spaces is still
                // searched.
                if (findViewById<EditText>(R.id.et).text.isNullOrEmpty()) {
                    ToastUtils.showShort("请输入收缩内容")

                } else {
                    searchInfo(findViewById<EditText>(R.id.et).text.toString())
                }

            }
        })
        findViewById<FrameLayout>(R.id.delete_history).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // clearHistory runs only from the listener handed to the dialog, so nothing is
                // requested until that listener fires.
                CommonDialog.start(this@SearchActivity,"提示", "确定删除历史记录吗?", "确定", "取消", View.OnClickListener {
                    clearHistory()
                })
            }
        })
    }

    internal fun clearHistory() {
        loading()
        viewModel.clearHistory()
                .observe(this, Observer { entity ->
                    try {
                        // On code "0000", isOpen and the history limit are reset along with hiding
                        // every history view and ll_more. finishLoading runs for any result,
                        // including a caught exception.
                        if (entity?.code == "0000") {
                            isOpen = false
                            findViewById<TagFlowLayout>(R.id.history_search).setLimit(false)
                            findViewById<TextView>(R.id.t2).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.delete_history).visibility = View.GONE
                            findViewById<TagFlowLayout>(R.id.history_search).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_more).visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    finishLoading()
                })
    }

}
