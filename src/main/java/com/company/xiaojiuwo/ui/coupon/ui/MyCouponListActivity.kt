/*
 * Shows the user's coupons in a paged list split across three status tabs, with pull-to-refresh
 * and load-more. One mutable request bean holds the page number and the tab's couponType. Tab
 * switches, refresh and load-more change its pageNo and then call getMyCouponList, which replaces
 * or appends the adapter's items. A sequence counter lets only the newest request's reply update
 * the list. Tapping a coupon opens its detail screen, and tapping its status view fetches a
 * config, routes elsewhere and closes this screen.
 */
package com.company.xiaojiuwo.ui.coupon.ui

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.coupon.adapter.MyCouponAdapter
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponConfigBean
import com.company.xiaojiuwo.ui.coupon.entity.request.MyCouponBean
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponConfigEntity
import com.company.xiaojiuwo.ui.coupon.entity.response.MyCouponEntity
import com.company.xiaojiuwo.ui.coupon.viewmodel.CouponListViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_my_coupon.*

class MyCouponListActivity : BaseActivity() {

    private val viewModel by lazy { CouponListViewModel() }
    private val adapter by lazy { MyCouponAdapter() }
    // Set from the last accepted reply; load-more stops once pageNo reaches this value.
    private var totalPage: Int = 0
    // Each pair's label becomes a tab, and its number is sent as couponType for that tab's
    // position.
    private val tabData = arrayListOf(Pair("未使用", 0), Pair("已使用", 1), Pair("已过期", 2))
    private var currentTabPostion = 0
    // The couponType given here is overwritten from tabData before every request.
    private var data= MyCouponBean(couponType = 4)
    // Incremented on every request so that replies to older requests can be told apart and
    // ignored.
    private var requestSeq = 0
    override fun init() {
        //rv
        rc_coupon.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_coupon.adapter = adapter
        //tab
        tabData.forEach {
            tab.addTab(tab.newTab().setText(it.first))
        }
        // The extra picks the starting tab and is used as an index into tabData, so it must be 0
        // to 2.
        currentTabPostion = intent.getIntExtra("selectPosition", 0)
        tab.selectTab(tab.getTabAt(currentTabPostion))

        //loading
        loading(ll_content)
        // First page load; later loads come only from the tab, refresh and load-more listeners.
        getMyCouponList()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        //tab
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                currentTabPostion = tab?.position!!
                // Clears the old tab's items and restarts at page 0 so the reply replaces the list
                // rather than appending to it.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                data.pageNo=0
                getMyCouponList()
            }
        })
        //refresh
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                data.pageNo = 0
                getMyCouponList()
            }
        })
        refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // With totalPage 3 and pageNo already 3, no request is made and the footer shows
                // that there is no more data.
                if (data.pageNo >= totalPage) {
                    refresh.finishLoadMoreWithNoMoreData()
                    return
                }
                data.pageNo++
                getMyCouponList()
            }
        })
        //adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(this, MyCouponDetailActivity::class.java)
                    .putExtra("couponCode", (this@MyCouponListActivity.adapter.data[position] as MyCouponEntity.Data.Coupon).code)
            )
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.status->{
                    // The status view's tap uses the coupon's activity_id to look up where to
                    // route.
                    couponConfig((this@MyCouponListActivity.adapter.data[position] as MyCouponEntity.Data.Coupon).activity_id)
                }
            }
        }
    }

    private fun getMyCouponList() {
        data.couponType=tabData[currentTabPostion].second
        // If a tab switch makes seq 2 while the seq 1 reply is still pending, that late reply
        // fails the check below and is dropped.
        val seq = ++requestSeq
        viewModel.myCouponList(data)
            .observe(this, Observer<MyCouponEntity> {
                it?.apply {
                    if (ret == 1 && seq == requestSeq) {
                        // Inside apply, data is the reply's payload, and the request bean is
                        // reached through this@MyCouponListActivity.
                        totalPage = data.total_page

                        // Page 0 replaces the list and shows the empty view if nothing came back;
                        // later pages append.
                        if (this@MyCouponListActivity.data.pageNo == 0) {
                            adapter.setNewData(data.coupons)
                            if(adapter.data.size==0){
                                adapter.setEmptyView(EmptyView(this@MyCouponListActivity).setEmptyText("暂无此类优惠券").setImage(R.mipmap.no_coupon))
                            }
                        } else {
                            adapter.addData(data.coupons)
                        }
                    }
                }
                // Here data is the request bean again, so a failed or null newest reply undoes the
                // load-more increment and the same page is retried next time.
                if (it?.ret != 1 && seq == requestSeq && data.pageNo > 0) data.pageNo--
                refresh.finishLoadMore()
                refresh.finishRefresh()
                loadingSuccess(ll_content)
            })
    }

   private fun couponConfig(activityId:String){
       loading()
       viewModel.couponConfig(CouponConfigBean(activityId))
           .observe(this, Observer<CouponConfigEntity> {
               finishLoading()
               try {
                   it?.let {
                       if (it.ret == 1) {
                           // A non-empty android value is passed to the router, and an empty one
                           // falls back to the home screen.
                           if (it.data.android.isNotEmpty()) {
                               RouterManager.routerByConfig(this@MyCouponListActivity,it.data.android)
                           } else {
                               RouterManager.routerHomeFragment(this@MyCouponListActivity)
                           }
                           finish()
                           return@Observer
                       }
                   }
                   it?.errmsg?.let {
                       ToastUtils.showShort(it)
                   }
               }catch (e:Exception){
                   // Any exception while handling the reply also sends the user home and closes
                   // this screen.
                   e.printStackTrace()
                   RouterManager.routerHomeFragment(this@MyCouponListActivity)
                   finish()
               }
           })
   }

    override fun setContentView(): Int = R.layout.activity_my_coupon


}
