/*
 * Shows a commodity's reviews ten per page in a pull-to-refresh list. init sets up the list, takes
 * the id from the arguments written by newInstance, and requests page 1. A non-empty id later
 * posted to LiveDataManager.commodityId switches to that commodity and reloads from page 1.
 * getEvaluateList observes the view model's result for one page. On code "0000" it stores the
 * total review count and replaces the list (page 1) or appends to it (later pages), and the
 * load-more listener compares that count with the loaded rows to stop paging.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.product.adapter.ProductEvaluationAdapter
import com.company.xiaojiuwo.ui.product.entity.request.EvaluateListBean
import com.company.xiaojiuwo.ui.product.viewmodel.ProductViewModel
import com.company.xiaojiuwo.views.EmptyView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ProductEvaluationFragment : BaseFragment() {

    /**
     * Must be non-null before init's first request, because every request dereferences it with !!.
     */
    private var commodityId: String? = null
    var totalCount = 0
    val viewModel: ProductViewModel by lazy { ProductViewModel() }
    val adapter: ProductEvaluationAdapter by lazy { ProductEvaluationAdapter() }
    /**
     * Page of the newest request, starting at 1; a failed later page moves it back so the next
     * load-more asks for that page again.
     */
    private var page = 1

    override fun init() {
        requireView().findViewById<RecyclerView>(R.id.rc_evaluation).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rc_evaluation).adapter = adapter
        arguments?.let {
            commodityId = it.getString("commodityId")

        }

        // Empty ids are ignored, so only a real id resets paging and replaces the list.
        LiveDataManager.commodityId.observe(this) {
            if(it.isNotEmpty()){
                commodityId = it
                page = 1
                getEvaluateList(commodityId!!, page)
            }

        }

        getEvaluateList(commodityId!!, page)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            getEvaluateList(commodityId!!, page)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // Paging stops once the loaded reviews reach totalCount, the review count from the
            // last successful response.
            if (adapter.data.size >= totalCount) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                    .finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // The page advances before the request, and the failure branch in getEvaluateList
            // rolls it back.
            page++
            getEvaluateList(commodityId!!, page)
        }
    }

    private fun getEvaluateList(commodityId: String, page: Int) {
        // Each call observes its own result with the fragment as lifecycle owner; the parameter
        // page shadows the field and names the page this response belongs to.
        viewModel.evaluateList(EvaluateListBean(commodityId, page, 10))
            .observe(this) {
                if (it?.code == "0000") {
                    totalCount = it.data.count
                    if (page == 1) {
                        adapter.setNewData(it.data.evaluateList)
                        if(adapter.data.size == 0){  //添加空视图
                            adapter.setEmptyView(
                                EmptyView(requireContext()).setEmptyText("暂无评论内容哦~").setImage(R.mipmap.no_filter_good)
                            )
                        }
                    } else {
                        adapter.addData(it.data.evaluateList)
                    }
                } else if (page > 1 && this.page == page) {
                    this.page = page - 1
                }
                // Both indicators are stopped whatever the outcome, so a failed request does not
                // leave a spinner running.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_product_evaluation
    }

    companion object {

        @JvmStatic
        fun newInstance(commodityId: String) =
            ProductEvaluationFragment().apply {
                arguments = Bundle().apply {
                    putString("commodityId", commodityId)

                }
            }
    }
}
