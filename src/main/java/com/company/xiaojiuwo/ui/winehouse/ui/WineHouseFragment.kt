/*
 * Shows one pub's activity list, an optional carousel banner and a paged two-column grid of
 * recommended products. A caller picks the pub through refresh, which stores the id, reloads the
 * activities and resets paging to page 1. Pull-to-refresh repeats this with the stored id, and
 * load-more asks for the next page until totalPage is reached. Each response, success or not, ends
 * both the refresh and load-more indicators. Taps open activity or product detail screens, and
 * banner clicks are routed by the carousel's column2.
 */
package com.company.xiaojiuwo.ui.winehouse.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.product.adapter.ProductAdapter
import com.company.xiaojiuwo.ui.product.entity.response.ProductListEntity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.winehouse.adapter.WineHouseAdapter
import com.company.xiaojiuwo.ui.winehouse.adapter.WineHouseBannerAdapter
import com.company.xiaojiuwo.ui.winehouse.entity.request.PubsBean
import com.company.xiaojiuwo.ui.winehouse.entity.request.PubsRecommendBean
import com.company.xiaojiuwo.ui.winehouse.entity.response.Activities
import com.company.xiaojiuwo.ui.winehouse.entity.response.Carousel
import com.company.xiaojiuwo.ui.winehouse.viewmodel.WineHouseViewModel
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.fragment_wine_house.*

class WineHouseFragment : BaseFragment() {

    private val wineHouseViewModel by lazy { WineHouseViewModel() }
    private val wineHouseAdapter by lazy { WineHouseAdapter() }
    private val recommendProductAdapter by lazy { ProductAdapter() }

    override fun init() {
        rc_wine_house.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rc_wine_house.adapter = wineHouseAdapter
        rc_recommend.layoutManager = GridLayoutManager(context, 2)
        rc_recommend.adapter = recommendProductAdapter
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(requireActivity(), R.color.transparent, false, false, true)
    }

    // page is the last requested recommendation page. totalPage comes from the latest successful
    // response and starts at 0, so a load-more before any response stops at once (1 >= 0).
    private var page = 1
    private var totalPage = 0
    private var pubsId = ""

    override fun setListener() {
        super.setListener()
        refresh.setOnRefreshListener {
            // Activities and page-1 recommendations are requested together, and both observers
            // call finishRefresh, so whichever answers first ends the indicator.
            findPubsActivityList(pubsId)
            page = 1
            findPubsRecommendCommList(pubsId, page)
        }
        refresh.setOnLoadMoreListener {
            // With totalPage 3, page 3 reports no more data, while page 2 goes on to request page
            // 3.
            if (page >= totalPage) {
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // ++page updates the field before the request is sent, so a failed later page can be
            // rolled back in findPubsRecommendCommList.
            findPubsRecommendCommList(pubsId, ++page)
        }

        wineHouseAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_detail -> {
                    // Only btn_detail clicks are handled, and the row's Activities id is passed as
                    // pubsActivityId.
                    startActivity(Intent(activity, WineHouseDetailActivity::class.java).putExtra("pubsActivityId", (adapter.data[position] as Activities).id))
                }
            }
        }

        recommendProductAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity, ProductDetailActivity::class.java).putExtra("commodityId", (adapter.data[position] as ProductListEntity.Data.Commodity).commodityId))
        }
    }

    fun refresh(pubsId: String) {
        this.pubsId = pubsId
        findPubsActivityList(pubsId)
        page = 1
        findPubsRecommendCommList(pubsId, 1)
    }

    private fun findPubsActivityList(pubsId: String) {
        // Each call registers a new observer on the returned LiveData, with this fragment as
        // lifecycle owner.
        wineHouseViewModel.findPubsActivityList(PubsBean(pubsId = pubsId)).observe(this, Observer {
            // A null response or any code other than "0000" leaves the banner and activity list as
            // they were.
            if (it?.code == "0000") {
                if (it.data.carouselList.isNotEmpty()) {
                    initBanner(it.data.carouselList)
                    home_header.visibility = View.VISIBLE
                } else {
                    home_header.visibility = View.GONE
                }
                wineHouseAdapter.setNewData(it.data.activityList)
            }
            refresh.finishRefresh()
            refresh.finishLoadMore()
        })
    }

    private fun initBanner(carouselList: List<Carousel>) {
        val wineHouseBannerAdapter = WineHouseBannerAdapter(carouselList)
        (banner as com.youth.banner.Banner<Any?, WineHouseBannerAdapter>).setAdapter(wineHouseBannerAdapter)
        banner.start()
        tv_current.visibility = View.VISIBLE
        // The counter starts at 1/N. onPageSelected gets a zero-based position, so position 2 of 5
        // shows 3/5.
        tv_current.text = "1/" + carouselList.size
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tv_current.text = (position + 1).toString() + "/" + carouselList.size
            }
        })
        wineHouseBannerAdapter.setOnBannerListener(object : OnBannerListener<Any?> {
            override fun OnBannerClick(data: Any?, position: Int) {
                // The clicked carousel is looked up by position in the banner adapter, and its
                // column2 is handed to RouterManager.routerByConfig.
                RouterManager.routerByConfig(requireActivity(), (wineHouseBannerAdapter.getData(position) as Carousel).column2)
            }

        })
    }

    private fun findPubsRecommendCommList(pubsId: String, page: Int) {
        // The pub id is sent as pubsActivityId together with the requested page number.
        wineHouseViewModel.findPubsRecommendCommList(PubsRecommendBean(pubsActivityId = pubsId, pageNo = page)).observe(this, Observer {
            if (it?.code == "0000") {
                totalPage = it.data.totalPage
                // Page 1 replaces the grid contents, and later pages are appended.
                if (page == 1) {
                    recommendProductAdapter.setNewData(it.data.commodityList)
                } else {
                    recommendProductAdapter.addData(it.data.commodityList)
                }
            } else if (page > 1 && this@WineHouseFragment.page == page) {
                this@WineHouseFragment.page = page - 1
            }
            refresh.finishRefresh()
            refresh.finishLoadMore()
        })
    }

    // Supplies the layout resource that the synthetic view references such as rc_wine_house and
    // refresh are bound from.
    override fun setContentView() = R.layout.fragment_wine_house
}
