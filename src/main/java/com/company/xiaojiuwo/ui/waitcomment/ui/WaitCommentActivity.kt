/*
 * Shows two paged lists in one RecyclerView and switches between them by tab: index 0 uses
 * WaitCommentAdapter fed by viewModel.waitComment, and index 1 uses HasCommentAdapter fed by
 * viewModel.overEvaluateList. currentPosition decides which page counter, loader and adapter each
 * refresh, pull-to-refresh and load-more acts on. Each fetch observes the returned LiveData. It
 * replaces the list on page 1 or appends on later pages, then ends the refresh and load-more
 * animations and the loading state of ll_content. Tapping a row opens product detail, add-comment
 * or comment-detail screens, passing fields of that row as intent extras.
 */
package com.company.xiaojiuwo.ui.waitcomment.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.waitcomment.adapter.HasCommentAdapter
import com.company.xiaojiuwo.ui.waitcomment.adapter.WaitCommentAdapter
import com.company.xiaojiuwo.ui.waitcomment.entity.request.WaitCommentBean
import com.company.xiaojiuwo.ui.waitcomment.entity.response.HasCommentEntity
import com.company.xiaojiuwo.ui.waitcomment.entity.response.WaitCommentEntity
import com.company.xiaojiuwo.ui.waitcomment.viewmodel.WaitCommentModel
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_wait_comment.*

class WaitCommentActivity : BaseActivity() {

    // One view model serves both loaders, created on first use.
    private val viewModel by lazy {
        WaitCommentModel()
    }
    private val adapter by lazy {
        WaitCommentAdapter()
    }

    private val hasAdapter by lazy {
        HasCommentAdapter()
    }

    // page and completePage hold the last page requested for tab 0 and tab 1. Both start at 1 and
    // are reset to 1 on every reload.
    private var page = 1
    private var completePage = 1
    private var totalPage = 0;
    // Filled from the response count rather than a page total. Load-more on tab 1 compares it with
    // the number of rows held.
    private var completeTotalPage = 0
    // Starts at 0, matching the wait-list adapter that init attaches first.
    private var currentPosition = 0

    override fun setContentView(): Int {
        return com.company.xiaojiuwo.R.layout.activity_wait_comment
    }

    override fun init() {
        tablayout.addTab(tablayout.newTab().setText("待评价"))
        tablayout.addTab(tablayout.newTab().setText("已评价"))
        rc_comment.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_comment.adapter = adapter
    }

    // Reloading here means that returning from the add-comment or detail screens shows page 1 of
    // the current tab again.
    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        tablayout.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                // The selected index is stored before swapping adapters, so the refresh that
                // follows and later gestures use the new tab.
                currentPosition = tab?.position!!
                if (currentPosition == 0) {
                    rc_comment.adapter = adapter
                    refresh()
                } else {
                    rc_comment.adapter = hasAdapter
                    refresh()
                }
            }
        })
        //刷新的监听
        refresh_comment.setOnRefreshListener {
            // Pull-to-refresh resets only the active tab's counter and, unlike refresh(), does not
            // show the loading state.
            if (currentPosition == 0) {
                page = 1
                getWaitList(page)
            } else {
                completePage = 1
                getOverEvaluateList(completePage)
            }
        }
        refresh_comment.setOnLoadMoreListener {
            if (currentPosition == 0) {
                // Example: with totalPage 3, page 3 stops here, while page 2 moves on to request
                // page 3.
                if (page >= totalPage) {
                    refresh_comment.finishLoadMoreWithNoMoreData()
                    return@setOnLoadMoreListener;
                } else {
                    //加载更多
                    page += 1
                    getWaitList(page)
                }
            } else {
                // Example: 10 rows loaded with a count of 10 stops here; 8 rows loaded asks for
                // the next page.
                if (hasAdapter.data.size >= completeTotalPage) {
                    refresh_comment.finishLoadMoreWithNoMoreData()
                    return@setOnLoadMoreListener;
                } else {
                    //加载更多
                    completePage += 1
                    getOverEvaluateList(completePage)
                }
            }
        }

        // position indexes the adapter's current data, so the extra comes from the row that was
        // tapped.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, ProductDetailActivity::class.java)
                    .putExtra("commodityId", adapter.data[position].commodityId)
            )
        }
        // Only the tv_add_comment child reacts; it passes five fields of that row to the
        // add-comment screen.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_add_comment) {
                startActivity(
                    Intent(this, ToAddCommentActivity::class.java)
                        .putExtra("orderId", adapter.data[position].orderId)
                        .putExtra("spec", adapter.data[position].spec)
                        .putExtra("commodityName", adapter.data[position].commodityName)
                        .putExtra("commodityId", adapter.data[position].commodityId)
                        .putExtra("commodityPhoto", adapter.data[position].commodityPhoto)
                )
            }
        }
        hasAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this,CommentDetailActivity::class.java)
                    .putExtra("evaluateId",hasAdapter.data[position].id)
            )
        }
    }

    // Only indexes 0 and 1 are handled; any other value loads nothing.
    private fun refresh() {
        when (currentPosition) {
            0 -> {
                page = 1
                loading(ll_content)
                getWaitList(page)
            }
            1 -> {
                completePage = 1
                loading(ll_content)
                getOverEvaluateList(completePage)
            }
        }
    }

    /**
     * 未评价列表
     */
    private fun getWaitList(pageNo: Int) {
        viewModel.waitComment(
            WaitCommentBean(
                pageNo = pageNo
            )
        )
            .observe(this, object : Observer<WaitCommentEntity> {
                // pageNo is captured per request, so each response knows whether it should replace
                // or append.
                override fun onChanged(entity: WaitCommentEntity?) {
                    try {
                        if (entity?.code == "0000") {
                            totalPage = entity.data.totalPage
                            if (pageNo == 1) {
                                adapter.setNewData(entity.data.commList)
                                // The empty view is set only when page 1 comes back with no rows.
                                if (adapter.data.size == 0) {
                                    adapter.setEmptyView(
                                        EmptyView(this@WaitCommentActivity)
                                            .setEmptyText("暂无评论内容哦~")
                                            .setImage(R.mipmap.no_filter_good)
                                    )
                                }
                            } else {
                                adapter.addData(entity.data.commList)
                            }
                        } else if (pageNo > 1 && page == pageNo) {
                            // When a later page fails, the counter steps back so the next
                            // load-more asks for the same page again. The page == pageNo check
                            // keeps this from undoing a newer reset, for example when
                            // pull-to-refresh has already set page back to 1.
                            page = pageNo - 1
                        }
                    } catch (e: Exception) {
                        // Any exception raised while reading the response is printed and
                        // swallowed, so the finishing steps below still run.
                        e.printStackTrace()
                    }
                    // Both finishes run whatever the outcome, so the spinner stops no matter which
                    // gesture started the request.
                    refresh_comment.finishLoadMore()
                    refresh_comment.finishRefresh()
                    loadingSuccess(ll_content)
                }
            })
    }

    /**
     * 已评价列表
     */
    private fun getOverEvaluateList(pageNo: Int) {
        viewModel.overEvaluateList(
            WaitCommentBean(
                pageNo = pageNo
            )
        )
            .observe(this, object : Observer<HasCommentEntity> {
                override fun onChanged(entity: HasCommentEntity?) {
                    try {
                        if (entity?.code == "0000") {
                            // This count is the limit that load more on this tab compares
                            // the number of loaded records against.
                            completeTotalPage = entity.data.count
                            // The same replace-or-append rule as the wait list: page 1 resets the
                            // rows and later pages add to them.
                            if (pageNo == 1) {
                                hasAdapter.setNewData(entity.data.evaluateList)
                                if (hasAdapter.data.size == 0) {
                                    hasAdapter.setEmptyView(
                                        EmptyView(this@WaitCommentActivity)
                                            .setEmptyText("暂无评论内容哦~")
                                            .setImage(R.mipmap.no_filter_good)
                                    )
                                }
                            } else {
                                hasAdapter.addData(entity.data.evaluateList)
                            }
                        } else if (pageNo > 1 && completePage == pageNo) {
                            // Same rollback as the wait list, applied to completePage.
                            completePage = pageNo - 1
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    refresh_comment.finishLoadMore()
                    refresh_comment.finishRefresh()
                    loadingSuccess(ll_content)
                }
            })
    }


}
