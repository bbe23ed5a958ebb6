/*
 * Shows the logged-in user's bargain orders in a paged, pull-to-refresh list split into four tabs.
 * One CutPriceBean holds the selected state and page number. Tab selection, pull-to-refresh,
 * load-more and onResume change it and then call getCutPriceOrderList, which replaces or appends
 * rows in the CutPriceAdapter. Row buttons start payment, request after-sale, cancel the order or
 * open the pick-up shop list. Cancel and after-sale first ask for confirmation in a dialog, and on
 * success they trigger a refresh that reloads page one.
 */
package com.company.xiaojiuwo.ui.cutpriceorder.ui.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutPayNowBean
import com.company.xiaojiuwo.ui.cutprice.ui.CutActiveChangeDetailActivity
import com.company.xiaojiuwo.ui.cutprice.viewmodel.CutPriceViewModel
import com.company.xiaojiuwo.ui.cutpriceorder.adapter.CutPriceAdapter
import com.company.xiaojiuwo.ui.cutpriceorder.entity.request.CutPriceBean
import com.company.xiaojiuwo.ui.cutpriceorder.entity.response.CutPriceEntity
import com.company.xiaojiuwo.ui.cutpriceorder.viewmodel.CutPriceOrderViewModel
import com.company.xiaojiuwo.ui.order.entity.request.OrderIdBean
import com.company.xiaojiuwo.ui.order.viewmodel.OrderViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_cut_price_order_list.*

/**
 * 砍价订单列表
 */

class OrderCutPriceListFragment : BaseFragment() {

    // Holds the page count from the last successful response and stays 0 until one arrives. With
    // totalPage 0 and pageNo 1, a load-more attempt reports no more data.
    private var totalPage: Int = 0
    private val viewModel: CutPriceOrderViewModel by lazy {
        CutPriceOrderViewModel()
    }
    private val orderViewModel: OrderViewModel by lazy {
        OrderViewModel()
    }
    private val adapter: CutPriceAdapter by lazy {
        CutPriceAdapter()
    }

    // Shared request bean. The tab, refresh and load-more handlers change its state and pageNo,
    // and getCutPriceOrderList reads them.
    private var data = CutPriceBean()

    override fun init() {

        rc_cut.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rc_cut.adapter = adapter

        cut_tab.addTab(cut_tab.newTab().setText("已参加"))
        cut_tab.addTab(cut_tab.newTab().setText("待付款"))
        cut_tab.addTab(cut_tab.newTab().setText("待使用"))
        cut_tab.addTab(cut_tab.newTab().setText("已使用"))

        // Tab 0 goes with state 1, which is set just below, so the first load asks for the first
        // tab's orders.
        cut_tab.selectTab(cut_tab.getTabAt(0))

        data.state = 1

    }

    // Each time the fragment resumes, it reloads from page 1. Returning from detail or payment
    // therefore shows a fresh first page for the current tab.
    override fun onResume() {
        super.onResume()

        data.pageNo = 1
        getCutPriceOrderList()
    }

    override fun setContentView() = R.layout.fragment_cut_price_order_list


    override fun setListener() {
        super.setListener()


        cut_tab.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)

                // Tab positions 0 to 3 map to states 1 to 4. For example, selecting "待使用" at
                // position 2 sends state 3, and a null tab falls back to state 1.
                data.state = (tab?.position ?: 0) + 1
                data.pageNo = 1
                getCutPriceOrderList()
            }
        })

        cut_refresh.setOnRefreshListener {
            data.pageNo = 1
            getCutPriceOrderList()
        }

        cut_refresh.setOnLoadMoreListener {

            // With totalPage 3 and pageNo 3, the footer is marked as having no more data and no
            // request is sent. With pageNo 2, page 3 is requested.
            if (totalPage <= data.pageNo) {

                cut_refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            data.pageNo++
            getCutPriceOrderList()

        }

        // Tapping a row opens the bargain detail screen for that row's orderId. Every row is
        // treated as an Order.
        adapter.setOnItemClickListener { adapter, view, position ->

            startActivity(
                Intent(activity, CutActiveChangeDetailActivity::class.java)
                    .putExtra(
                        "orderId",
                        (this.adapter.data[position] as CutPriceEntity.Data.Order).orderId
                    )
            )

        }

        adapter.setOnItemChildClickListener { adapter, view, position ->

            when (view.id) {
                // As the cut detail's 立即支付: the cutting stops (a bargain still being cut), then payment opens.
                R.id.tv_goto_pay -> (adapter.data[position] as CutPriceEntity.Data.Order).let { order ->
                    CutPriceViewModel().cutPayNow(CutPayNowBean(order.orderId)).observe(this, Observer {
                        // The server message is shown whether or not the call succeeded. Payment
                        // opens only for code "0000", using the order's id and its realTimePrice
                        // converted to Float.
                        it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                        if (it?.code == "0000") RouterManager.routerToPayActivity(requireActivity(), order.orderId, "20", "", order.realTimePrice.toFloat(), -1, true)
                    })
                }
                // Asks for confirmation first. Only the dialog's confirm listener sends the
                // after-sale request for that row's order.
                R.id.iv_coupons -> {
                    //确定申请售后吗

                    CommonDialog.start(
                        requireActivity(),
                        "确定申请售后吗?",
                        "确定",
                        "取消",
                        onClickListener = object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                commitReturn(
                                    (this@OrderCutPriceListFragment.adapter.data[position] as CutPriceEntity.Data.Order).orderId
                                )
                            }
                        }
                    )

                }
                // Asks for confirmation first. Only confirming cancels that row's order through
                // cancelOrder.
                R.id.tv_delete -> {
                    //取消订单

                    CommonDialog.start(
                        requireActivity(),
                        "确定取消订单吗?",
                        "确定",
                        "取消",
                        onClickListener = object : View.OnClickListener {
                            override fun onClick(v: View?) {

                                cancelOrder(
                                    (this@OrderCutPriceListFragment.adapter.data[position] as CutPriceEntity.Data.Order).orderId
                                )
                            }
                        }
                    )
                }
                // Opens the pick-up shop list for this order, passing false as the flag argument.
                R.id.tv_return -> {

                    RouterManager.routerToPickUpCodeShopListActivity(
                        requireActivity(),
                        (adapter.data[position] as CutPriceEntity.Data.Order).orderId,
                        false
                    )

                }
            }
        }

    }

    private fun getCutPriceOrderList() {

        // A logged-out user gets an empty list with a not-logged-in placeholder and no request.
        // Both loading indicators are stopped so the pull gesture does not hang.
        if (!UserInfoManager.isLogin()) {

            adapter.data.clear()
            adapter.notifyDataSetChanged()

            adapter.setEmptyView(
                context?.let {
                    EmptyView(it).setImage(R.mipmap.empty_order)
                        .setEmptyText("暂未登录")
                }
            )
            cut_refresh.finishLoadMore()
            cut_refresh.finishRefresh()
            return
        }

        // The user id is refreshed on every request from the current login.
        data.userId = UserInfoManager.getUserId()
        // The page and state are captured now because the handlers may change data before the
        // response arrives. For example, if the user switches from tab 2 to tab 3 while page 1 of
        // state 2 is loading, data.state becomes 3 and the late reply is ignored.
        val requestPage = data.pageNo
        val requestState = data.state
        viewModel.activityHelpActivityList(data)
            ?.observe(this, Observer {

                // A response for a tab or page that is no longer current is dropped.
                if (requestState != data.state || requestPage != data.pageNo) return@Observer
                // Only code "0000" counts as success. A failed later page steps pageNo back and
                // keeps the list; a failed first page clears it.
                if ((it == null || it.code != "0000") && requestPage > 1) {
                    data.pageNo = requestPage - 1
                } else if (it == null || it.code != "0000") {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    adapter.setEmptyView(
                        context?.let {
                            EmptyView(it).setImage(R.mipmap.empty_order)
                                .setEmptyText("暂无订单信息")
                        }
                    )

                } else {
                    // Stored for the load-more guard.
                    totalPage = it.data.totalPage
                    if (data.pageNo == 1) {
                        // Page 1 replaces the whole list. An empty result shows the no-orders
                        // placeholder.
                        adapter.setNewData(it.data.orders)
                        if (adapter.data.size == 0) {
                            adapter.setEmptyView(
                                context?.let {
                                    EmptyView(it).setImage(R.mipmap.empty_order)
                                        .setEmptyText("暂无订单信息")
                                }
                            )
                        }
                    } else {
                        // Later pages are appended under the rows already shown.
                        adapter.addData(it.data.orders)
                    }
                }
                // Both indicators are stopped on every handled response, whether it succeeded,
                // failed or came back empty.
                cut_refresh.finishLoadMore()
                cut_refresh.finishRefresh()
            })
    }

    private fun cancelOrder(orderId: String) {
        // The loading indicator shown here is closed by finishLoading when the response comes
        // back.
        loading(false)
        orderViewModel.cancelOrder(OrderIdBean(orderId))
            .observe(this, Observer {

                finishLoading()
                try {
                    it?.msg?.apply {
                        ToastUtils.showShort(this)
                    }
                    if (it?.code == "0000") {
                        // autoRefresh runs the refresh listener, which resets to page 1 and
                        // reloads, so the cancelled order's new state is shown.
                        cut_refresh.autoRefresh()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    // Sends the after-sale request chosen in the confirmation dialog. On code "0000" it refreshes
    // the list, and it shows the server message in all cases.
    private fun commitReturn(orderId: String) {
        loading(false)
        orderViewModel.commitReturn(OrderIdBean(orderId))
            .observe(this, Observer {

                finishLoading()
                try {
                    it?.msg?.apply {
                        ToastUtils.showShort(this)
                    }
                    if (it?.code == "0000") {
                        cut_refresh.autoRefresh()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }


}
