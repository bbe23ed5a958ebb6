/*
 * Shows a paged list of bargaining activities. On start it first asks whether the current shop can
 * join the activity. The first page is loaded either way, and when the shop is not eligible a
 * dialog also offers to close the screen. Pull-to-refresh restarts at page 0, and load-more
 * advances page until it reaches totalPage. Every response, good or bad, ends both the refresh and
 * load-more animations.
 */
package com.company.xiaojiuwo.ui.cutprice.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.GetShopCanUsedActivityBean
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel
import com.company.xiaojiuwo.ui.cutprice.adapter.CutActiveAdapter
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutActiveBean
import com.company.xiaojiuwo.ui.cutprice.viewmodel.CutPriceViewModel
import com.company.xiaojiuwo.views.EmptyView
import kotlinx.android.synthetic.main.activity_cut_active.*

/**
 * 砍价 活动列表
 * */
class CutActiveActivity : BaseActivity() {

    private val viewModel by lazy { CutPriceViewModel() }
    private val commonViewModel by lazy { CommonViewModel() }
    private val adapter by lazy { CutActiveAdapter() }

    //总页码
    private var totalPage = 0
    //页码
    private var page = 0

    override fun setContentView() = R.layout.activity_cut_active

    // Only the list is wired up here; the first page is requested later, from the eligibility
    // check's callback.
    override fun init() {
        rc_cut.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_cut.adapter = adapter
        getShopCanUsedActivity()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) { finish() }

        refresh_cut.setOnRefreshListener {
            // Refresh always restarts from the first page, which replaces the adapter data instead
            // of appending to it.
            page = 0
            getCutActiveList(page)
        }

        refresh_cut.setOnLoadMoreListener {
            // Page indexes start at 0, so with totalPage = 2 the requests go 0, 1, 2, and the next
            // load-more stops here because 2 >= 2.
            if (page >= totalPage) {
                refresh_cut.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            page += 1
            getCutActiveList(page)
        }

        // Opens the detail screen for the tapped row, passing the row's commId under the key
        // skuId.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(
                this,
                CutActiveChangeDetailActivity::class.java
            ).putExtra("activityId", adapter.data[position].activityId)
                .putExtra("skuId", adapter.data[position].commId)
            )
        }

    }

    private fun initData() {
        loading(content_layout)
        getCutActiveList(page)
    }

    // Page 0 replaces the list, or shows the empty view when it has no rows; later pages are
    // appended.
    private fun getCutActiveList(pageNum: Int) {

        // Sent as page; page 0 is the first request.
        viewModel.activityHelpCommList(CutActiveBean(page = pageNum)).observe(this, Observer {

            try {
                if (null != it && it.ret == 1) {
                    // Stored on every successful page so the load-more guard knows where the last
                    // page is.
                    totalPage = it.data.total_page
                    if (pageNum == 0) {
                        if (it.data.list.isNotEmpty()) {
                            adapter.setNewData(it.data.list)
                        } else {
                            adapter.setEmptyView(
                                EmptyView(this)
                                    .setEmptyText("暂无相关数据")
                                    .setImage(R.mipmap.no_filter_good)
                            )
                        }
                    } else {
                        adapter.addData(it.data.list)
                    }
                } else if (pageNum > 0 && page == pageNum) {
                    // A failed later page rolls page back, so the next load-more asks for the same
                    // page again. The page == pageNum check skips this when a refresh has already
                    // reset page in the meantime.
                    page = pageNum - 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached after success, failure or a caught exception, so the spinners always stop.
            loadingSuccess(content_layout)
            refresh_cut.finishRefresh()
            refresh_cut.finishLoadMore()
        })
    }

    //判断当前门店是否可参加活动
    private fun getShopCanUsedActivity(){
        loading(content_layout)
        var getShopCanUsedActivityBean= GetShopCanUsedActivityBean()
        commonViewModel.getShopCanUsedActivity(getShopCanUsedActivityBean).observe(this, Observer {
            try {
                // If the response is null or its code is not "0000", the hint is shown as when
                // the shop is not eligible.
                if(null != it && it.code == "0000"){
                    // Any value other than true shows the not-eligible hint, as do a null
                    // response, another code or an exception.
                    if(it.data.`1`){
                        initData()
                    }else{
                        hint()
                    }
                }else{
                    hint()
                }
            }catch (e : Exception){
                e.printStackTrace()
                hint()
            }
        })

    }

    private fun hint(){
        CommonDialog.start(this, "提示", "本门店暂不参加此活动，请切换至其他门店购买", "确定", "", View.OnClickListener {
            finish()
        }, true, false)
        // The list still loads behind the dialog; only the dialog's button closes the screen.
        initData()
    }
}
