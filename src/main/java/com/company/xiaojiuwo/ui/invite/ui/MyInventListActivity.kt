/*
 * Displays an invite list. init gives rc_invent a vertical layout manager and the adapter, then
 * getInviteList asks InviteViewModel for data and observes the returned LiveData with this
 * activity as lifecycle owner. A response whose ret is 1 sets tv_count from userSize and replaces
 * the adapter's rows with userList. The loading state on ll_content ends after each emission.
 */
package com.company.xiaojiuwo.ui.invite.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.invite.adapter.MyInventAdapter
import com.company.xiaojiuwo.ui.invite.viewmodel.InviteViewModel
import kotlinx.android.synthetic.main.activity_my_invite_list.*

class MyInventListActivity : BaseActivity() {

    private val viewModel by lazy { InviteViewModel() }
    private val adapter by lazy { MyInventAdapter() }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.color_0085f6, false)
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_invite_list
    }

    override fun init() {
        rc_invent.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_invent.adapter = adapter
        getInviteList()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
    }

    private fun getInviteList() {
        loading(ll_content)
        viewModel.myInventList().observe(this, Observer {
            try {
                // Only ret == 1 counts as success; a null value or any other ret leaves the
                // previous count and rows unchanged.
                if (it != null && it.ret == 1) {
                    tv_count.text = it.data.userSize.toString()
                    adapter.setNewData(it.data.userList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Placed after the try so the loading state started above ends even when the response
            // is null, unsuccessful or throws while being read.
            loadingSuccess(ll_content)
        })
    }

}
