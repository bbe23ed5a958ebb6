/*
 * Shows the user's gift cards in three tabs, with pull-to-refresh and paged load-more. One mutable
 * request bean, `data`, holds the chosen state and page, and the tab, refresh and load-more
 * handlers all change it before calling `getGiftCardList`. That method sends the bean through the
 * view model and observes the reply. The reply then fills or extends the adapter, sets the header
 * title and card count, and stops the refresh indicators. Replies that no longer match the state
 * and page they were requested for are ignored.
 */
package com.company.xiaojiuwo.ui.mygiftcard.ui.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.mygiftcard.adapter.MyGiftAdapter
import com.company.xiaojiuwo.ui.mygiftcard.entity.request.MyGiftCardListBean
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftEntity
import com.company.xiaojiuwo.ui.mygiftcard.ui.activity.MyGiftCardDetailActivity
import com.company.xiaojiuwo.ui.mygiftcard.viewmodel.MyGiftCardViewModel
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_gift_card_list.*
import kotlinx.android.synthetic.main.fragment_gift_card_list.view.*

/**
 * 礼品卡列表
 **/
class MyGiftCardListFragment : BaseFragment() {

    val viewModel: MyGiftCardViewModel by lazy { MyGiftCardViewModel() }
    val adapter: MyGiftAdapter by lazy { MyGiftAdapter() }
    // Taken from the last successful reply; load-more compares the current page against it to
    // decide whether to fetch again.
    var totalPage = 0
    // Shared request parameters; state "1" matches the first tab, which `init` selects.
    var data = MyGiftCardListBean(state = "1")

    override fun init() {
        requireView().rc_gift.layoutManager = LinearLayoutManager(this.activity)
        requireView().rc_gift.adapter = adapter
        requireView().gift_tab.addTab(gift_tab.newTab().setText("未使用"))
        requireView().gift_tab.addTab(gift_tab.newTab().setText("待取货"))
        requireView().gift_tab.addTab(gift_tab.newTab().setText("已使用"))
        gift_tab.selectTab(gift_tab.getTabAt(0))
        getGiftCardList()

    }

    override fun setContentView() = R.layout.fragment_gift_card_list

    override fun setListener() {
        super.setListener()
        gift_tab.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab position 0–2 becomes state "1"–"3"; for example, the third tab (position 2)
                // gives "3".
                data.state = tab?.position?.plus(1).toString()
                data.pageNo = 1
                // Clears the previous tab's cards so they are not shown while the new state loads.
                adapter.setNewData(null)
                getGiftCardList()
            }
        })
        gift_refresh.setOnRefreshListener {
            data.pageNo = 1
            getGiftCardList()
        }
        gift_refresh.setOnLoadMoreListener {
            // For example, with pageNo 3 and totalPage 3, no request is sent and the footer shows
            // that there is no more data.
            if (data.pageNo >= totalPage) {
                requireView().gift_refresh.finishLoadMoreWithNoMoreData()
            } else {
                // The page is advanced before the request; a failed reply rolls it back in the
                // observer.
                data.pageNo++
                getGiftCardList()
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_check_detail -> {//查看详情
                    // Opens the detail screen with the tapped card's order id, state, sender name
                    // and id.
                    startActivity(
                        Intent(activity, MyGiftCardDetailActivity::class.java)
                            .putExtra("orderId", adapter.data[position].orderId)
                            .putExtra("state", adapter.data[position].state)
                            .putExtra("sendCardName", adapter.data[position].sendCardName)
                            .putExtra("id", adapter.data[position].id)
                    )
                }
            }
        }
    }

    /**
     * 获取列表数据
     */
    private fun getGiftCardList() {
        // State and page are captured at request time so the observer can check that its reply
        // still applies.
        val reqState = data.state
        val reqPage = data.pageNo
        viewModel.myGiftCardList(data).observe(this, object : Observer<MyGiftEntity> {
            override fun onChanged(entity: MyGiftEntity?) {
                // Skips replies made stale by a tab switch, refresh or further load-more while the
                // request was pending.
                if (reqState != data.state || reqPage != data.pageNo) return
                if (entity != null) {
                    if (entity.code == "0000") {
                        totalPage = entity.data.totalPage
                        // Page 1 replaces the list; later pages are appended.
                        if (data.pageNo == 1) {
                            adapter.setNewData(entity.data.orders)
                            if (adapter.data.size == 0) {
                                requireView().top_num_info.visibility = View.GONE
                                adapter.setEmptyView(context?.let {
                                    EmptyView(it).setEmptyText("暂无相关礼品卡")
                                        .setImage(R.mipmap.no_gift_card)
                                })
                            } else {
                                requireView().top_num_info.visibility = View.VISIBLE
                            }
                        } else {
                            adapter.addData(entity.data.orders)
                        }
                    } else {
                        requireView().top_num_info.visibility = View.GONE
                        adapter.setEmptyView(context?.let {
                            EmptyView(it).setEmptyText("暂无相关礼品卡")
                                .setImage(R.mipmap.no_gift_card)
                        })
                    }
                } else {
                    requireView().top_num_info.visibility = View.GONE
                    adapter.setEmptyView(context?.let {
                        EmptyView(it).setEmptyText("暂无相关礼品卡")
                            .setImage(R.mipmap.no_gift_card)
                    })
                }
                // A failed load-more restores the previous page, so the next load-more asks again
                // for the same page; for example, if page 3 fails, pageNo goes back to 2.
                if (entity?.code != "0000" && reqPage > 1) data.pageNo = reqPage - 1
                if (data.state == "1") {
                    requireView().tv_card_info.text = "我的礼品卡"
                } else if (data.state == "2") {
                    requireView().tv_card_info.text = "待领取的礼品卡"
                } else if (data.state == "3") {
                    requireView().tv_card_info.text = "已使用的礼品卡"
                }
                // Counts the cards loaded so far, not a server-side total.
                requireView().tv_num.text = "共" + adapter.data.size + "张"
                // Both finish calls run on every accepted reply, ending whichever indicator is
                // active.
                requireView().gift_refresh.finishRefresh()
                requireView().gift_refresh.finishLoadMore()
            }
        })

    }
}
