/*
 * Shows the signed-in user's orders as a paged list filtered by status tabs, and lets each row
 * open its detail, delete, cancel, request after-sales, show pick-up info or pay. Tab positions
 * index into `states`, and the shared `data` request carries the state, page number and user id
 * into getOrderList. getOrderList replaces the adapter contents on page 1 and appends on later
 * pages. onResume, tab selection, pull-to-refresh and load-more each set `data.pageNo` before
 * calling it. After a successful delete, cancel or return, autoRefresh runs the refresh listener,
 * which reloads page 1.
 */
package com.company.xiaojiuwo.ui.order.ui.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.order.adapter.OrderAdapter
import com.company.xiaojiuwo.ui.order.entity.request.OrderIdBean
import com.company.xiaojiuwo.ui.order.entity.request.OrderListBean
import com.company.xiaojiuwo.ui.order.entity.response.OrderDetailEntity
import com.company.xiaojiuwo.ui.order.entity.response.OrderListEntity
import com.company.xiaojiuwo.ui.order.ui.activity.OrderDetailActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeActivity
import com.company.xiaojiuwo.ui.order.viewmodel.OrderViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class OrderListFragment : BaseFragment() {

    private val viewModel: OrderViewModel by lazy { OrderViewModel() }
    private val adapter: OrderAdapter by lazy { OrderAdapter() }
    /**
     * The order must match the seven addTab calls in init, because both the initial position and
     * the selected tab position index into this list.
     */
    private val states = arrayListOf("all", "unpaid", "waitshipments", "unconfirmed", "completed", "returnOrder", "canceled")
    /**
     * This single request object is mutated in place by every loader path, so state, pageNo and
     * userId persist between calls until one is overwritten.
     */
    private var data = OrderListBean()
    /**
     * It stays 0 until the first successful response, so a load-more before then sees pageNo 1 >=
     * 0 and reports no more data.
     */
    private var totalPage = 0
    /**
     * It must lie in 0..6; any other value makes the states lookup in init throw
     * IndexOutOfBoundsException.
     */
    private var currentSelectPosition = 0

    override fun init() {
        requireView().findViewById<RecyclerView>(R.id.rc_order).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rc_order).adapter = adapter
        // It is read from the host activity's intent and defaults to the first tab when the extra
        // is absent.
        currentSelectPosition = activity?.intent?.getIntExtra("selectPosition", 0)!!
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("全部订单"))
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("待付款"))
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("待发货"))
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("待收货"))
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("已完成"))
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("售后/退款"))
        requireView().findViewById<TabLayout>(R.id.order_tab).addTab(requireView().findViewById<TabLayout>(R.id.order_tab).newTab().setText("已取消"))
        // The selection runs 100 ms later. TabLayout selects position 0 on the first addTab, so
        // selecting 0 again only reaches onTabReselected and does not reload. Any other position
        // fires onTabSelected, which clears the list and reloads page 1.
        requireView().findViewById<TabLayout>(R.id.order_tab).postDelayed({ requireView().findViewById<TabLayout>(R.id.order_tab).getTabAt(currentSelectPosition)?.select() }, 100)
        // This sets the filter directly, so the first load from onResume already uses the
        // requested status even before the delayed tab selection runs.
        data.state = states[currentSelectPosition]
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground reloads from page 1, which drops any pages appended by
        // load-more.
        data.pageNo = 1
        getOrderList()
    }

    override fun setContentView() = R.layout.fragment_order_list

    override fun setListener() {
        super.setListener()
        requireView().findViewById<TabLayout>(R.id.order_tab).addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The list is emptied at once so rows from the previous status are not shown while
                // the new request is pending.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                data.state = states[tab?.position!!]
                data.pageNo = 1
                getOrderList()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                data.pageNo = 1
                getOrderList()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // For example, with totalPage 3, pageNo 3 stops with no more data, while pageNo 2
                // advances to 3 and fetches that page.
                if (data.pageNo >= totalPage) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishLoadMoreWithNoMoreData()
                } else {
                    data.pageNo = data.pageNo + 1
                    getOrderList()
                }
            }
        })
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Every adapter item is cast to an order here and in the child handlers.
                startActivity(Intent(activity, OrderDetailActivity::class.java).putExtra("orderId", (adapter.data[position] as OrderListEntity.Data.Order).orderId))
            }
        })
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Each action button is told apart by its view id. Delete, cancel and after-sales
                // first ask for confirmation through CommonDialog and only call the server method
                // from the confirm click.
                when (view?.id) {
                    R.id.iv_delete -> CommonDialog.start(requireActivity(), "确定删除订单吗?", "确定", "取消", object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // The position is captured at click time and is reused by deleteOrder
                            // to remove the row locally.
                            deleteOrder((this@OrderListFragment.adapter.data[position] as OrderListEntity.Data.Order).orderId, position)
                        }
                    })
                    R.id.tv_evaluate -> CommonDialog.start(requireActivity(), "确定取消订单吗?", "确定", "取消", object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            cancelOrder((this@OrderListFragment.adapter.data[position] as OrderListEntity.Data.Order).orderId)
                        }
                    })
                    R.id.tv_receipt -> CommonDialog.start(requireActivity(), "确定申请售后吗?", "确定", "取消", object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            commitReturn((this@OrderListFragment.adapter.data[position] as OrderListEntity.Data.Order).orderId)
                        }
                    })
                    // delivery type "7" opens the pick-up shop list instead of the pick-up code page
                    R.id.tv_Consult -> if ((this@OrderListFragment.adapter.data[position] as OrderListEntity.Data.Order).deliveryType == "7") {
                        RouterManager.routerToPickUpCodeShopListActivity(requireActivity(), (this@OrderListFragment.adapter.data[position] as OrderListEntity.Data.Order).orderId, false)
                    } else {
                        startActivity(Intent(activity, PickUpCodeActivity::class.java).putExtra("orderId", (this@OrderListFragment.adapter.data[position] as OrderListEntity.Data.Order).orderId))
                    }
                    // This opens the pay screen with the order id and "01", and passes column7, or
                    // an empty string when it is null or empty. It also passes realTotal as a
                    // Float and a span of 1000*60*15 = 900000 ms, which is 15 minutes.
                    R.id.tv_logistics -> RouterManager.routerToPayActivity(requireActivity(), (adapter.data[position] as OrderListEntity.Data.Order).orderId, "01", if ((adapter.data[position] as OrderListEntity.Data.Order).column7.isNullOrEmpty()) "" else (adapter.data[position] as OrderListEntity.Data.Order).column7, (adapter.data[position] as OrderListEntity.Data.Order).realTotal.toFloat(), 1000 * 60 * 15L, true)
                }
            }
        })
    }

    /**
     * This fetches the page named by data.pageNo for data.state and settles both the list and the
     * refresh/load-more indicators in every branch.
     */
    private fun getOrderList() {
        // When the user is not logged in, no request is sent. The list is cleared, a not-logged-in
        // empty view is shown, and the refresh spinner is stopped.
        if (UserInfoManager.isLogin().not()) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            adapter.setEmptyView(context?.let { EmptyView(it).setImage(R.mipmap.empty_order).setEmptyText("暂未登录") })
            requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishRefresh()
            return
        }
        data.userId = UserInfoManager.getUserId()
        // Each call creates a new LiveData observed against the fragment's lifecycle, so a result
        // arriving after the fragment is destroyed is not delivered.
        viewModel.orderList(data).observe(this, object : Observer<OrderListEntity?> {
            override fun onChanged(entity: OrderListEntity?) {
                // Only code "0000" with a non-null entity counts as success.
                if (entity != null && entity.code == "0000") {
                    totalPage = entity.data.totalPage
                    // Page 1 replaces the contents and shows the no-orders empty view when the
                    // result is empty. Later pages are appended.
                    if (data.pageNo == 1) {
                        adapter.setNewData(entity.data.orders)
                        if (adapter.data.size == 0) {
                            adapter.setEmptyView(context?.let { EmptyView(it).setImage(R.mipmap.empty_order).setEmptyText("暂无订单信息") })
                        }
                    } else {
                        adapter.addData(entity.data.orders)
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishLoadMore()
                } else {
                    // On failure a later page is rolled back, so the next load-more asks for the
                    // same page again; for example, a failed page 3 leaves pageNo at 2. The whole
                    // list is still cleared, even on a failed later page.
                    if (data.pageNo > 1) {
                        data.pageNo = data.pageNo - 1
                    }
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    adapter.setEmptyView(context?.let { EmptyView(it).setImage(R.mipmap.empty_order).setEmptyText("暂无订单信息") })
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishLoadMore()
                }
            }
        })
    }

    /**
     * Deletes one order on the server, shows the server message, and on success removes that row
     * before reloading.
     */
    fun deleteOrder(orderId: String, position: Int) {
        loading(false)
        viewModel.deleteOrder(OrderIdBean(orderId)).observe(this, object : Observer<OrderDetailEntity?> {
            override fun onChanged(entity: OrderDetailEntity?) {
                finishLoading()
                // Exceptions from the callback are caught and printed. One example is requireView
                // throwing IllegalStateException once the fragment's view is gone.
                try {
                    entity?.msg?.let { ToastUtils.showShort(it) }
                    if (entity != null && entity.code == "0000") {
                        // The row is dropped locally for immediate feedback, and autoRefresh then
                        // reloads page 1 from the server anyway.
                        adapter.data.removeAt(position)
                        adapter.notifyDataSetChanged()
                        // autoRefresh triggers the OnRefreshListener registered in setListener,
                        // which resets pageNo to 1 and calls getOrderList.
                        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).autoRefresh()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Cancels an order, shows the server message, and on success reloads page 1 through
     * autoRefresh without changing the list locally.
     */
    fun cancelOrder(orderId: String) {
        loading(false)
        viewModel.cancelOrder(OrderIdBean(orderId)).observe(this, object : Observer<OrderDetailEntity?> {
            override fun onChanged(entity: OrderDetailEntity?) {
                finishLoading()
                try {
                    entity?.msg?.let { ToastUtils.showShort(it) }
                    if (entity != null && entity.code == "0000") {
                        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).autoRefresh()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Submits an after-sales request for the order, shows the server message, and on success
     * reloads page 1 through autoRefresh.
     */
    fun commitReturn(orderId: String) {
        loading(false)
        viewModel.commitReturn(OrderIdBean(orderId)).observe(this, object : Observer<BaseResponseEntity?> {
            override fun onChanged(entity: BaseResponseEntity?) {
                finishLoading()
                try {
                    entity?.msg?.let { ToastUtils.showShort(it) }
                    if (entity != null && entity.code == "0000") {
                        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).autoRefresh()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
