/*
 * Lists coupon activities by goods category and lets the user open an activity's detail or claim
 * its coupon. init sets up the RecyclerView and nine category tabs, then loads category 0.
 * setListener wires the tab, item and child clicks. Each tab's position is written into the shared
 * request bean as goods_category, and the list is refetched through CouponListViewModel. Claiming
 * requires a logged-in user and marks the claimed item in place instead of reloading the list.
 */
package com.company.xiaojiuwo.ui.coupon.ui

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.coupon.adapter.CouponListAdapter
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponACquireBean
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponListBean
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponListEntity
import com.company.xiaojiuwo.ui.coupon.viewmodel.CouponListViewModel
import com.google.android.material.tabs.TabLayout
import com.lljjcoder.citylist.Toast.ToastUtils
import kotlinx.android.synthetic.main.activity_coupon_list.*

/**
 * Description: 优惠券列表
 */
class CouponListActivity : BaseActivity() {
    private val viewModel by lazy { CouponListViewModel() }
    private val adapter by lazy { CouponListAdapter() }
    // Reused for every list request; getData only overwrites goods_category, so every other field
    // keeps its value between requests.
    private var couponListData = CouponListBean()

    override fun init() {
        rc_coupon.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_coupon.adapter = adapter
        // The order of the tabs is significant, because a tab's position is sent as
        // goods_category. Here "为您推荐" sends 0 and "酒具" sends 8, so inserting or reordering tabs
        // changes which category each tab requests.
        tab.addTab(tab.newTab().setText("为您推荐"))
        tab.addTab(tab.newTab().setText("啤酒"))
        tab.addTab(tab.newTab().setText("白酒"))
        tab.addTab(tab.newTab().setText("葡萄酒"))
        tab.addTab(tab.newTab().setText("洋酒"))
        tab.addTab(tab.newTab().setText("饮品"))
        tab.addTab(tab.newTab().setText("清酒"))
        tab.addTab(tab.newTab().setText("茶"))
        tab.addTab(tab.newTab().setText("酒具"))
        tab.getTabAt(0)?.select()

        // Shows the loading state over rl_content before the first fetch; getData later switches
        // it to success.
        loading(rl_content)
        getData(0)
    }

    override fun setContentView(): Int {
        return R.layout.activity_coupon_list
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }

        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Empties the list before the new request so items from the previous category are
                // not shown while it is pending or if it fails.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                tab?.let {
                    getData(it.position)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        tv_my_coupon.setOnClickListener {
            RouterManager.routerToMyCouponListActivity(this)
            finish()
        }

        // Opens MyCouponDetailActivity in mode 1 with the clicked activity's id; the cast expects
        // every adapter item to be a CouponListEntity.Data.Activity.
        adapter.setOnItemClickListener { adapter, _, position ->
            startActivity(
                Intent(
                    this@CouponListActivity,
                    MyCouponDetailActivity::class.java
                ).putExtra("type", 1)
                    .putExtra("activityId", (adapter.data[position] as CouponListEntity.Data.Activity).activity_id)
            )
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_state) {
                // A user who is not logged in is sent to the login page and nothing is claimed.
                if (!UserInfoManager.isLogin()) {
                    UserInfoManager.startLoginPage()
                    return@setOnItemChildClickListener
                }
                // The button's text decides the action: only the "立即领取" label triggers a claim,
                // and any other label is ignored.
                if ("立即领取" == (view as TextView).text.toString()) {
                    couponAcquire((adapter.data[position] as CouponListEntity.Data.Activity).activity_id, position)
                }
            }
        }
    }

    /**
     * 获取优惠券列表
     */
    private fun getData(index: Int) {
        couponListData.goods_category = index
        // Only ret == 1 replaces the list. Any other result leaves the list as it was, which is
        // empty after a tab switch.
        viewModel.coupon(couponListData).observe(this, Observer {
            try {
                if (it != null) {
                    if (it.ret == 1) {
                        // 处理dataList
                        adapter.setNewData(it.data.activities)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs whatever the result, even after a caught exception, so the loading state never
            // stays on screen.
            loadingSuccess(rl_content)
        })
    }

    /**
     * 领取优惠券
     */
    private fun couponAcquire(activityId: String, position: Int) {
        loading()
        // The position captured at click time is reused on success, where user_enable_fetch is set
        // to false so the adapter can redraw that item as claimed.
        viewModel.couponAcquire(CouponACquireBean(activityId)).observe(this, Observer {
            try {
                if (it != null) {
                    if (it.ret == 1) {
                        ToastUtils.showShortToast(this, "领取成功")
                        (adapter.data[position] as CouponListEntity.Data.Activity).user_enable_fetch = false
                        adapter.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Ends the loading indicator whether the claim succeeded, failed or threw.
            finishLoading()
        })
    }
}
