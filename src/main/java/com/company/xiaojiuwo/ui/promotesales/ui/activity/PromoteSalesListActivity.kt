/*
 * Shows a paged list of sale items with an optional banner above it, but only while the sale
 * activity is reported as live. Each resume resets to page 1 and checks that state first. When the
 * sale is live, pull-to-refresh and load-more are turned on and refresh() loads the banner and the
 * current page. Otherwise it shows an empty view. The shared page and totalPage fields tie the
 * gestures to the list responses, which replace or append items and always stop the indicators.
 * Tapping an item opens the product detail screen.
 */
package com.company.xiaojiuwo.ui.promotesales.ui.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.PageStatusManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.GetOnlineActivityBean
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel
import com.company.xiaojiuwo.ui.home.adapter.HomeBannerAdapter
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.promotesales.adapter.PromoteSalesAdapter
import com.company.xiaojiuwo.ui.promotesales.entity.request.PromoteSalesListBean
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity
import com.company.xiaojiuwo.ui.promotesales.viewmodel.PromoteSalesViewModel
import kotlinx.android.synthetic.main.activity_promote_sales_list.*
import java.io.Serializable

class PromoteSalesListActivity : BaseActivity() {

    /**
     * Set from each successful list response and stays 0 until then, so load-more stops at once if
     * triggered before the first page arrives.
     */
    private var totalPage = 0
    private val viewModel by lazy {
        PromoteSalesViewModel()
    }
    private val homeViewModel by lazy {
        HomeViewModel()
    }
    private val commonViewModel by lazy {
        CommonViewModel()
    }
    private val adapter by lazy {
        PromoteSalesAdapter()
    }

    /**
     * Page currently shown or requested, starting at 1. Resume and pull-to-refresh reset it to 1,
     * load-more increments it, and it is rolled back when a later page fails.
     */
    private var page = 1

    override fun setContentView(): Int {
        return R.layout.activity_promote_sales_list
    }

    override fun init() {
        rv_flash_sale.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_flash_sale.adapter = adapter
        // Shows the loading state over the content until the first list response calls
        // loadingSuccess.
        loading(content_layout)
    }

    /**
     * On every resume this checks again whether the sale is live, and reloads from the first
     * page when it is.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getOnlineActivity()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        refresh.setOnRefreshListener {
            page = 1
            refresh()
        }
        refresh.setOnLoadMoreListener {
            // Stops once the last loaded page reaches the total. For example, with totalPage 3,
            // page 3 ends with no more data while page 2 moves on to request 3.
            if (totalPage <= page) {
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            } else {
                page++
                refresh()
            }

        }
        // Each item is cast to the list entity's Comm type for its id and passed whole as a
        // Serializable extra, together with a fixed type of 2.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ProductDetailActivity::class.java)
                .putExtra("commodityId", (adapter.data[position] as PromoteSalesListEntity.Data.Comm).commodityId)
                .putExtra("type", 2)
                .putExtra("promoteSalesInfo", adapter.data[position] as Serializable))
        }
    }

    private fun refresh() {
        getBannerInfo()
        getPromoteSalesList(page)
    }

    private fun getOnlineActivity() {
        commonViewModel.getOnlineActivity(GetOnlineActivityBean()).observe(this, Observer {
            try {
                // Any other code, or a null response, leaves the screen untouched, including the
                // loading state started in init.
                if (it?.code == "0000") {
                    if (it.data.saleInfoState) {
                        refresh.setEnableRefresh(true)
                        refresh.setEnableLoadMore(true)
                        refresh()
                    } else {
                        refresh.setEnableRefresh(false)
                        refresh.setEnableLoadMore(false)
                        // Disables both gestures and shows an empty view with a fixed message in
                        // place of the list.
                        PageStatusManager.showEmpty(this@PromoteSalesListActivity, "活动暂未开启", R.mipmap.empty_order)
                        finishLoading()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun getBannerInfo() {
        homeViewModel.bannerInfo(TypeInfo("10")).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    if (it.data.bannerList.isNotEmpty()) {
                        setBannerInfo(it.data.bannerList)
                        banner.visibility = View.VISIBLE
                    } else {
                        banner.visibility = View.GONE
                    }
                } else {
                    banner.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
                banner.visibility = View.GONE
            }
        })
    }

    private fun setBannerInfo(bannerList: ArrayList<com.company.xiaojiuwo.ui.home.entity.response.Banner>) {
        val bannerAdapter = HomeBannerAdapter(bannerList)
        (banner as com.youth.banner.Banner<Any?, HomeBannerAdapter>).setAdapter(bannerAdapter)
        banner.start()
    }

    private fun getPromoteSalesList(pageNum: Int) {
        viewModel.getPromoteSalesList(PromoteSalesListBean(page = pageNum)).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    totalPage = it.data.totalPage
                    // Page 1 replaces the adapter's data, so a refresh discards earlier pages,
                    // while later pages are appended.
                    if (pageNum == 1) {
                        adapter.setNewData(it.data.commList)
                    } else {
                        adapter.addData(it.data.commList)
                    }
                } else if (pageNum > 1 && page == pageNum) {
                    page = pageNum - 1
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // Runs after every response, whether it succeeded, failed or threw a caught exception,
            // so both indicators always stop and the loading state is cleared.
            refresh.finishRefresh()
            refresh.finishLoadMore()
            loadingSuccess(content_layout)
        })
    }
}
