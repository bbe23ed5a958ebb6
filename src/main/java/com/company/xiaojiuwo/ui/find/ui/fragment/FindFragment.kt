/*
 * Shows the activity list in a vertical RecyclerView: init wires the adapter, requests the list
 * once, then requests it again each time LiveDataManager.shopInfo emits. Each request goes through
 * FindViewModel, and only a response with code "0000" replaces the adapter's data.
 */
package com.company.xiaojiuwo.ui.find.ui.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.find.adapter.FindAdapter
import com.company.xiaojiuwo.ui.find.entity.request.FindBean
import com.company.xiaojiuwo.ui.find.viewmodel.FindViewModel
import kotlinx.android.synthetic.main.fragment_find.*

/**
 * 发现
 */
class FindFragment : BaseFragment() {
    private val viewModel by lazy { FindViewModel() }
    private val findAdapter by lazy { FindAdapter() }
    override fun setContentView(): Int {
        return R.layout.fragment_find
    }

    override fun init() {
        rc_find.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rc_find.adapter = findAdapter
        getActivityListTab()
        // LiveData delivers a value it already holds straight away, so a set shopInfo can trigger
        // a second fetch right after the first.
        LiveDataManager.shopInfo.observe(this, Observer {
            getActivityListTab()
        })
    }

    private fun getActivityListTab() {
        viewModel.activityListTab(FindBean()).observe(this, Observer {
            if (it?.code == "0000") {
                findAdapter.setNewData(it.data.activityList)
            }
        })
    }
}
