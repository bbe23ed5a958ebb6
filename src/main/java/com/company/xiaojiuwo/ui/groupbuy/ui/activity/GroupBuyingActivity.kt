/*
 * Shows a shop's group-buying screen: on each resume it asks whether the current shop can use the
 * activity, then either loads the data or shows a notice dialog that finishes the screen when
 * confirmed, while still loading behind it. Loading fetches a top banner, a horizontal list of
 * group-buy instances with a once-a-second countdown, and a paged vertical list of group-buy
 * activities. The page and totalPage fields are shared by the refresh and load-more listeners and
 * by groupBuy, which steps page back when a later page fails. The countdown subscription starts
 * when instances arrive and is disposed in onPause, guarded by isOpenTime because subscribe is
 * lateinit.
 */
package com.company.xiaojiuwo.ui.groupbuy.ui.activity

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.GetShopCanUsedActivityBean
import com.company.xiaojiuwo.ui.common.entity.response.GetShopCanUsedActivityEntity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel
import com.company.xiaojiuwo.ui.groupbuy.adapter.GroupBuyAdapter
import com.company.xiaojiuwo.ui.groupbuy.adapter.GroupBuyTopAdapter
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyInstanceEntity
import com.company.xiaojiuwo.ui.groupbuy.viewmodel.GroupBuyViewModel
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerInfoEntity
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.utils.TimeUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_group_buy.*

class GroupBuyingActivity : BaseActivity() {
    
    private val viewModel: GroupBuyViewModel by lazy {
        GroupBuyViewModel()
    }

    private val homeViewModel: HomeViewModel by lazy {
        HomeViewModel()
    }

    private val commonViewModel: CommonViewModel by lazy {
        CommonViewModel()
    }

    // Zero-based index of the last requested activity page; load-more increments it before
    // fetching, and groupBuy steps it back if that fetch fails.
    private var page: Int = 0
    // Page count from the last successful activity response; load-more stops once page reaches it.
    private var totalPage = 0
    lateinit var subscribe: Disposable
    // Set once a countdown has started, so onPause only disposes subscribe after it has been
    // assigned.
    private var isOpenTime = false

    private val groupBuyTopAdapter: GroupBuyTopAdapter by lazy {
        GroupBuyTopAdapter()
    }

    private val groupBuyAdapter: GroupBuyAdapter by lazy {
        GroupBuyAdapter()
    }

    // Kept as a field because the scroll listener reads the item count and first visible position
    // from it.
    private var linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

    override fun init() {
        // Pull-down refresh is disabled here, so reloads come from initData on each resume and
        // paging comes from load-more.
        refresh.setEnableRefresh(false)
        rv_shop_type.layoutManager = linearLayoutManager
        rv_shop_type.adapter = groupBuyTopAdapter

        rv_shop.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_shop.adapter = groupBuyAdapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen rechecks eligibility and reloads
        // activities from page 0.
        getShopCanUsedActivity()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        refresh.setOnRefreshListener {
            page = 0
            bannerInfo()
            groupBuy(page)
            groupBuyInstance()
        }
        refresh.setOnLoadMoreListener {
            // With totalPage 2, load-more fetches pages 1 and 2; the next attempt finds 2 >= 2,
            // shows the no-more-data footer and sends no request.
            if (page >= totalPage) {
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            ++page
            groupBuy(page)
        }
        // Only the tv_go_group child opens the pay screen, passing type 1 and the tapped
        // instance's instanceId.
        groupBuyTopAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_go_group -> {
                    startActivity(Intent(this, GroupBuyPayActivity::class.java)
                            .putExtra("type", 1)
                            .putExtra("id", (groupBuyTopAdapter.data[position] as GroupBuyInstanceEntity.Data.Datas).instanceId))
                }
            }
        }
        // Tapping an activity row opens its detail screen, keyed by that row's activityId.
        groupBuyAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this, GroupBuyDetailActivity::class.java)
                    .putExtra("activityId", (groupBuyAdapter.data[position] as GroupBuyEntity.Data.Datas).activityId))
        }

        // Shows "current page/total pages" of the horizontal list, three items per page
        rv_shop_type.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                linearLayoutManager.childCount
                val totalItemCount = linearLayoutManager.getItemCount()
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                // Ceiling of totalItemCount / 3: 7 items give 7 rem 3 = 1, so 7 / 3 + 1 = 3 pages.
                var totalPage = totalItemCount.rem(3)
                totalPage = if (totalPage == 0) {
                    totalItemCount / 3
                } else {
                    totalItemCount / 3 + 1
                }
                // Same ceiling on the 1-based first visible position: first visible index 4 gives
                // 5 rem 3 = 2, so 5 / 3 + 1 = 2, shown as 2/3.
                var page = (1 + firstVisibleItemPosition).rem(3)
                page = if (page == 0) {
                    (1 + firstVisibleItemPosition) / 3
                } else {
                    (1 + firstVisibleItemPosition) / 3 + 1
                }
                tv_count.text = "$page/$totalPage"
            }
        })
    }

    private fun initData() {
        bannerInfo()
        page = 0
        // Clears a no-more-data footer left by earlier paging, so load-more works again after a
        // reload.
        refresh.resetNoMoreData()
        nested_scroll_view.smoothScrollTo(0, 0)
        // The loading view is cleared by groupBuy when its response arrives, whether or not it
        // succeeded.
        loading(content_layout)
        groupBuy(page)
        groupBuyInstance()
    }

    private fun groupBuyInstance() {
        // Requests the first ten instances for the current shop; this screen only ever asks for
        // that one page.
        viewModel.groupBuyInstance(GroupBuyInstanceBean(ShopInfoManager.shopId, "", 0, 10)).observe(this, Observer<GroupBuyInstanceEntity> {
            try {
                if (it?.ret == 1) {
                    // Reads the shared page field, so the section is hidden only when an empty
                    // result arrives while activities are at page 0.
                    if (page == 0 && it.data.list.isEmpty()) {
                        ll_group_buying.visibility = View.GONE
                    } else {
                        for (datas in it.data.list) {
                            // Remaining milliseconds are computed from the begin and end dates
                            // before binding; the countdown then lowers this value in place.
                            datas.residueTime = TimeUtils.currentTimeLastHalfHour(datas.instanceBeginDate, datas.instanceEndDate)
                        }
                        groupBuyTopAdapter.setNewData(it.data.list)
                        // Each successful non-empty response starts a new interval and reassigns
                        // subscribe.
                        setResidueTime()
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun groupBuy(page: Int) {
        viewModel.groupBuy(GroupBuyBean(ShopInfoManager.shopId, "1", page, 10)).observe(this, Observer<GroupBuyEntity> {
            try {
                if (it?.ret == 1) {
                    // Updated before the empty check, so load-more compares against the latest
                    // server page count.
                    totalPage = it.data.totalPage
                    if (page == 0 && it.data.list.isEmpty()) {
                        ll_group_buying.visibility = View.GONE
                    } else {
                        // Page 0 replaces the list and later pages append to it.
                        if (page == 0) {
                            groupBuyAdapter.setNewData(it.data.list)
                        } else {
                            groupBuyAdapter.addData(it.data.list)
                        }
                    }
                } else if (page > 0 && this.page == page) {
                    this.page = page - 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs after every response, so the footer, refresh state and loading view end even
            // after a failure or an exception.
            refresh.finishLoadMore()
            refresh.finishRefresh()
            loadingSuccess(content_layout)
        })
    }

    private fun bannerInfo() {
        // Only the first banner is shown, with its picture path appended to a fixed host prefix.
        homeViewModel.bannerInfo(TypeInfo(type = "7")).observe(this, Observer<HomeBannerInfoEntity> {
            if (it?.code == "0000" && it.data.bannerList.isNotEmpty()) {
                val url = it.data.bannerList[0].bannerPicture
                Glide.with(this).load("http://shop-cdn.example/" + url).into(iv_top)
            }
        })
    }

    // Counts down each instance's remaining time once a second
    private fun setResidueTime() {
        isOpenTime = true
        // Interval ticks arrive on RxJava's computation scheduler, so they are moved to the main
        // thread before the adapter is touched.
        subscribe = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {

            // Changes the bound items directly and redraws the whole list; each value drops by one
            // second per tick and stops decreasing once it is no longer positive.
            val data = groupBuyTopAdapter.data
            for (datas in data) {
                if (datas.residueTime > 0) {
                    datas.residueTime -= 1000
                }
            }
            groupBuyTopAdapter.notifyDataSetChanged()
        })
    }

    override fun onPause() {
        super.onPause()
        // Disposing the lateinit subscribe before setResidueTime has run would throw, hence the
        // flag.
        if (isOpenTime) {
            subscribe.dispose()
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_group_buy
    }

    private fun getShopCanUsedActivity() {
        loading(content_layout)
        commonViewModel.getShopCanUsedActivity(GetShopCanUsedActivityBean()).observe(this, androidx.lifecycle.Observer<GetShopCanUsedActivityEntity> {
            try {
                if (it?.code == "0000") {
                    // `3` decides whether this shop takes part; otherwise the notice dialog is
                    // shown.
                    if (it.data.`3`) {
                        initData()
                    } else {
                        hint()
                    }
                } else {
                    // A non-success code is treated the same as a shop that does not take part.
                    hint()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception while reading the response also shows the notice.
                hint()
            }
        })
    }

    private fun hint() {
        // Confirming the dialog finishes the activity.
        CommonDialog.start(this, "提示", "本门店暂不参加此活动，请切换至其他门店购买", "确定", "", View.OnClickListener {
            finish()
        }, true, false)
        // Data still loads behind the dialog, so the screen is populated until the user confirms.
        initData()
    }
}
