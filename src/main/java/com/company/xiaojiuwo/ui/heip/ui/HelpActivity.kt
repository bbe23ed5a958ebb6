/*
 * Shows the help columns in a vertical RecyclerView and opens HelpDetailActivity for the tapped
 * row, passing that column's id as the column_id extra. init attaches the lazily created adapter
 * to the list before requesting data, and setListener puts the click handler on that same adapter
 * instance. While the list request runs, R.id.ll_content shows a loading state, which ends when
 * the observer fires.
 */
package com.company.xiaojiuwo.ui.heip.ui

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.heip.adapter.HelpAdapter
import com.company.xiaojiuwo.ui.heip.entity.request.HelpListBean
import com.company.xiaojiuwo.ui.heip.entity.response.HelpEntity
import com.company.xiaojiuwo.ui.heip.viewmodel.HelpViewModel

@Deprecated(message = "原生帮助模块废弃，已使用H5实现代替")
class HelpActivity : BaseActivity() {
    private val helpViewModel by lazy { HelpViewModel() }
    private val adapter by lazy { HelpAdapter() }
    override fun setContentView(): Int {
        return R.layout.activity_help
    }

    override fun init() {
        findViewById<RecyclerView>(R.id.rc_help).let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = adapter
        }
        getHelpList()
    }

    override fun setListener() {
        super.setListener()
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this, HelpDetailActivity::class.java)
                    .putExtra("column_id", (adapter.data[position] as HelpEntity.Data.Column).id)
            )
        }
    }

    private fun getHelpList() {
        loading(findViewById(R.id.ll_content))
        // Only a non-null response with ret 1 replaces the adapter data, but loadingSuccess runs
        // on every emission, so a failed response still ends the loading state.
        helpViewModel.help(HelpListBean("2")).observe(this, Observer {
            if (it != null) {
                if (it.ret == 1) {
                    adapter.setNewData(it.data.columns)
                }
            }
            loadingSuccess(findViewById(R.id.ll_content))
        })
    }
}
