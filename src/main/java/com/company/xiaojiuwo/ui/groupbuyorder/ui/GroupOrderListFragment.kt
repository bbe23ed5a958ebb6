/*
 * Shows a paged list of group-buy orders filtered by one of four tabs, and sends each row's
 * buttons to pickup code, after-sale, cancel, payment and sharing actions. The fields page,
 * totalPage and orderType are shared state. A tab switch, pull-to-refresh or onResume resets page
 * to 0 before calling refreshData, while load-more raises page first. The getData observer
 * replaces the list for page 0, appends for later pages, and steps page back when a request fails.
 * Cancel and after-sale each start from a confirm dialog and, on code "0000", reload through
 * autoRefresh.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.PageStatusManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.groupbuyorder.adapter.GroupOrderAdapter
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupBuyOrderPayBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupOrderListBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupOrderListEntity
import com.company.xiaojiuwo.ui.groupbuyorder.viewmodel.GroupOrderViewModel
import com.company.xiaojiuwo.ui.order.entity.request.OrderIdBean
import com.company.xiaojiuwo.ui.order.viewmodel.OrderViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_group_order_list.*

class GroupOrderListFragment : BaseFragment() {

    private val viewModel: GroupOrderViewModel by lazy {
        GroupOrderViewModel()
    }

    private val orderViewModel: OrderViewModel by lazy {
        OrderViewModel()
    }

    override fun setContentView(): Int {
        return R.layout.fragment_group_order_list
    }

    internal val adapter: GroupOrderAdapter by lazy {
        GroupOrderAdapter()
    }

    // Zero-based page index sent as pageNo; it is compared against totalPage before each
    // load-more.
    var page = 0

    // Set only from a successful list response, so it stays 0 until one arrives and load-more then
    // stops at once.
    var totalPage = 0

    // Entry i is sent as orderType for tab position i, so this order must match the tabs added in
    // init.
    val orderTypes = arrayListOf("0", "1", "2", "3")

    var orderType: String = orderTypes[0]


    override fun init() {
        rc_order.layoutManager = LinearLayoutManager(activity as Context, LinearLayoutManager.VERTICAL, false)
        rc_order.adapter = adapter

        // These four tabs line up by index with orderTypes; a tab without a matching entry would
        // index past that list in onTabSelected.
        order_tab.addTab(order_tab.newTab().setText("全部"))
        order_tab.addTab(order_tab.newTab().setText("拼团中"))
        order_tab.addTab(order_tab.newTab().setText("待取货"))
        order_tab.addTab(order_tab.newTab().setText("拼团超时"))
    }

    override fun onResume() {
        super.onResume()
        // Resetting to page 0 makes getData replace the list instead of appending, so each return
        // to this screen reloads the first page.
        page = 0
        refreshData()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            activity?.finish()
        }

        order_tab.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Clears the previous filter's rows before the new type's first page arrives.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                page = 0
                orderType = orderTypes[tab?.position!!]
                refreshData()
            }
        })

        order_refresh.setOnRefreshListener {
            page = 0
            refreshData()
        }

        order_refresh.setOnLoadMoreListener {
            // With totalPage 3, load-more requests pages 1, 2 and 3, then stops when page equals
            // 3.
            if (page >= totalPage) {
                order_refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }

            // Raised before the request; getData lowers it again if the response is not ret 1.
            page += 1
            refreshData()
        }

        // Casts the row to GroupOrderListEntity.Data.Order and passes its orderId under the
        // "orderId" extra.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity as Context, GroupOrderDetailActivity::class.java).putExtra("orderId", (adapter.data[position] as GroupOrderListEntity.Data.Order).orderId))
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_group_order_free -> {
                    // 自提码
                    RouterManager.routerToPickUpCodeShopListActivity(requireActivity(), adapter.data[position].orderCode, false)
                }
                // The request runs only from the dialog's confirm listener and receives the row's
                // orderCode.
                R.id.item_group_order_service -> {
                    // 售后
                    CommonDialog.start(requireActivity(), "确定申请售后吗?", "确定", "取消", object : View.OnClickListener {
                        override fun onClick(view: View) {
                            commitReturn(adapter.data[position].orderCode)
                        }
                    })
                }
                R.id.item_group_order_keyboard -> {
                    // 取消订单
                    CommonDialog.start(requireActivity(), "确定取消订单吗?", "确定", "取消", object : View.OnClickListener {
                        override fun onClick(view: View) {
                            cancelOrder(adapter.data[position].orderCode)
                        }
                    })
                }
                R.id.iv_ticket -> {
                    groupBuyingUnifiedOrder(adapter.data[position].orderId)
                }
                R.id.item_group_order_share -> {
                    // The row's image view is handed to the share call together with a path built
                    // from the user id and the row's instanceId.
                    val shareView = this.adapter.getViewByPosition(rc_order, position, R.id.item_group_order_img)!!
                    WeChatManager.shareToWeChatMiniProgram(shareView, H5Config.getGroupPath(UserInfoManager.getUserId(), adapter.data[position].instanceId), "您的好友正在示例商城参与拼团购酒活动，一起拼更优惠！", "")
                }
            }
        }
    }

    // Page size is fixed at 10, and page and orderType are read from the fields at call time.
    fun refreshData() {
        getData(orderType, page, 10)
    }

    private fun getData(orderType: String, pageNo: Int, pageSize: Int) {
        viewModel.groupBuyingOrderList(GroupOrderListBean(orderType = orderType, pageNo = pageNo, pageSize = pageSize)).observe(this, Observer { it ->
            it?.run {
                // Only ret == 1 updates the list and stores totalPage. The refresh and load-more
                // indicators end either way.
                if (this.ret == 1) {
                    // 分页信息
                    this@GroupOrderListFragment.totalPage = this.data.totalPage
                    // Uses the page field as it is when the response arrives, not the pageNo that
                    // was sent.
                    if (page == 0) {
                        adapter.setNewData(this.data.list)
                        // An empty first page shows the empty state on the adapter.
                        if (adapter.data.size == 0) {
                            PageStatusManager.showEmpty(activity as Context, adapter)
                        }
                    } else {
                        adapter.addData(this.data.list)
                    }
                }
            }
            // A null or failed response on a later page undoes the increment, for example page 2
            // back to 1, so the next load-more asks for page 2 again.
            if (it?.ret != 1 && page > 0) {
                page -= 1
            }
            // Both indicators end on every response, success or not.
            order_refresh.finishRefresh()
            order_refresh.finishLoadMore()
        })
    }

    internal fun groupBuyingUnifiedOrder(orderId: String) {
        viewModel.groupBuyingUnifiedOrder(GroupBuyOrderPayBean(orderId = orderId)).observe(this, Observer { it ->
            if (it?.ret == 1) {
                // On ret 1, opens payment with the orderId, type "12" and the returned data.
                RouterManager.routerToPayActivity(requireActivity(), orderId, "12", "", -1f, -1, false, it.data)
            } else {
                it.errmsg?.let { msg -> ToastUtils.showShort(msg) }
            }
        })
    }

    /**
     * 取消
     */
    internal fun cancelOrder(orderId: String) {
        // Shows the loading state; the observer ends it as soon as any response arrives.
        loading()
        orderViewModel.cancelOrder(dataBean = OrderIdBean(orderId = orderId)).observe(this, Observer {
            it.apply {
                finishLoading()
                try {
                    it?.msg?.run { ToastUtils.showShort(this) }
                    // This call reports success as code "0000", while msg is shown as a toast
                    // whatever the code.
                    if (it?.code == "0000") {
                        // 取消成功
                        order_refresh.autoRefresh()
                    }
                } catch (e: Exception) {
                    // Errors in the toast or refresh step are printed and not rethrown.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 申请售后
     */
    internal fun commitReturn(orderId: String) {
        // Same flow as cancelOrder: loading, toast of msg, and a reload on code "0000".
        loading()
        orderViewModel.commitReturn(dataBean = OrderIdBean(orderId = orderId)).observe(this, Observer {
            it.apply {
                finishLoading()
                try {
                    it?.msg?.run { ToastUtils.showShort(this) }
                    if (it?.code == "0000") {
                        order_refresh.autoRefresh()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
