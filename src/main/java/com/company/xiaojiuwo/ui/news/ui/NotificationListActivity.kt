/*
 * Lists notifications in pages. Each resume shows the loading state and reloads from page 0;
 * pull-to-refresh restarts at page 0 and load-more requests the current page. Every request goes
 * through getNotificationList, which replaces or appends adapter data depending on page. It moves
 * page forward only when ret == 1, so a failed response leaves page as it was and the next load
 * asks for the same page again.
 */
package com.company.xiaojiuwo.ui.news.ui

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.news.adapter.NotificationAdapter
import com.company.xiaojiuwo.ui.news.entity.request.NotificationListBean
import com.company.xiaojiuwo.ui.news.entity.response.NotificationListEntity
import com.company.xiaojiuwo.ui.news.viewmodel.NewsViewModel
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.views.NotificationEmptyView
import com.company.xiaojiuwo.views.TitleBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 通知消息
 */
class NotificationListActivity : BaseActivity() {
    private val viewModel by lazy { NewsViewModel() }
    private val adapter by lazy { NotificationAdapter() }

    /**
     * Next page number to request; 0 means the adapter data is replaced instead of appended.
     */
    private var page = 0
    override fun setContentView(): Int {
        return R.layout.activity_notification_list
    }

    override fun init() {
        findViewById<RecyclerView>(R.id.rv_notification).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_notification).adapter = adapter

    }


    override fun onResume() {
        super.onResume()
        loading(findViewById<LinearLayout>(R.id.ll_content))
        refresh()
    }

    private fun refresh() {
        page = 0
        getNotificationList()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(findViewById<TitleBar>(R.id.toolbar)) { finish() }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getNotificationList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                getNotificationList()
            }
        })
        // A child-view click passes the tapped Notification's extraParam to
        // RouterManager.routerByConfig.
        adapter.setOnItemChildClickListener { baseAdapter, view, i ->
            RouterManager.routerByConfig(this, (adapter.data[i] as NotificationListEntity.Data.Notification).extraParam)
        }
    }


    private fun getNotificationList() {
        viewModel.getNotificationList(NotificationListBean(pageNo = page.toString(), state = "")).observe(this, Observer { notificationListEntity ->
            try {
                notificationListEntity?.run {
                    if (ret == 1) {
                        // Clears the flag that NewsActivity reads to show its notification dot.
                        SPUtils.getInstance().put("notification",false)
                        if (page == 0) {
                            adapter.setNewData(data.list)
                            // The empty view is set only when the first page returns no items.
                            if (adapter.data.size == 0) {
                                adapter.setEmptyView(NotificationEmptyView(this@NotificationListActivity).setEmptyText("暂无消息").setImage(R.mipmap.icon_notification_empty))
                            }
                            // Fewer than 10 items on the first page, for example 7, is treated as
                            // the last page, so load-more stops.
                            if (data.list.size<10){
                                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefreshWithNoMoreData()
                            }
                        } else {
                            // A later page that comes back empty also marks the list as having no
                            // more data.
                            if (data.list.isEmpty())findViewById<SmartRefreshLayout>(R.id.refresh).finishRefreshWithNoMoreData()
                            adapter.addData(data.list)
                        }
                        // After page 0 loads, page becomes 1, so the next load-more sends pageNo
                        // "1".
                        page++
                    }
                }
            } catch (e: Exception) {
                // Exceptions while applying data are only printed, so the cleanup below still
                // runs.
                e.printStackTrace()
            }
            // Runs after success and failure alike and stops the loading view and both refresh
            // animations, whichever one started the request.
            loadingSuccess(findViewById<LinearLayout>(R.id.ll_content))
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        })
    }
}
