/*
 * Shows the user's saved delivery addresses in a paged, pull-to-refresh list, either to manage
 * them or to return one to the caller. init reads the "isSelect" extra and binds the adapter.
 * onResume and pull-to-refresh reload page 0 through getAddressList, and load-more moves to the
 * next page until the adapter holds totalCount items. Child buttons set a default, delete after a
 * confirm dialog, or open the edit screen, and defaultAndDelete updates the adapter data in place
 * when the server answers ret == 1.
 */
package com.company.xiaojiuwo.ui.address.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.address.adapter.AddressListAdapter
import com.company.xiaojiuwo.ui.address.entity.request.AddressListBean
import com.company.xiaojiuwo.ui.address.entity.request.DefaultOrDeleteAddressBean
import com.company.xiaojiuwo.ui.address.entity.response.AddressListEntity
import com.company.xiaojiuwo.ui.address.viewmodel.AddressViewModel
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import kotlinx.android.synthetic.main.activity_address_list.*
import java.io.Serializable

/**
 * 地址列表
 */
class AddressListActivity : BaseActivity() {
    private val viewModel: AddressViewModel by lazy { AddressViewModel() }
    internal val adapter: AddressListAdapter by lazy { AddressListAdapter() }
    /**
     * Zero-based index of the last requested page; getAddressList steps it back when a later page
     * fails.
     */
    private var page = 0
    /**
     * Set from entity.data.pageCount and compared with the loaded item count to decide when
     * load-more stops.
     */
    private var totalCount = 0
    private var isSelect = false //用于区分 地址列表 是 管理收货地址 还是 选择收货地址
    override fun setContentView(): Int = R.layout.activity_address_list

    override fun init() {
        isSelect = intent.getBooleanExtra("isSelect", false)
        rc_address_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_address_list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page on every resume, so changes made in AddAddressActivity
        // appear on return.
        loading(rl_content)
        page = 0
        getAddressList(page)
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) { finish() }
        // An empty addressId opens the add screen; the edit branch below passes a real id.
        tv_add_address.setOnClickListener { startActivity(Intent(this, AddAddressActivity::class.java).putExtra("addressId", "")) }
        refresh.setOnRefreshListener {
            page = 0
            getAddressList(page)
        }
        refresh.setOnLoadMoreListener {
            // With totalCount 12 and 12 items loaded, paging stops; with 10 loaded, the next page
            // is requested.
            if (totalCount <= adapter.data.size) {
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            } else {
                page++
                getAddressList(page)
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!isSelect) {
                return@setOnItemClickListener
            }
            // In select mode the tapped item goes back to the caller under "selectedAddress".
            setResult(RESULT_OK, Intent().putExtra("selectedAddress", adapter.data[position] as Serializable))
            finish()
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_default -> {//点击设默认地址
                    defaultAndDelete((adapter.data[position] as AddressListEntity.Data.Address).addressId, 1, position)
                }
                R.id.ll_delete -> {//点击删除
                    // Deletion runs only when the dialog's confirm button is pressed.
                    CommonDialog.start(
                            this, "确定删除该地址吗?"
                            , "确定", "取消", View.OnClickListener { defaultAndDelete((adapter.data[position] as AddressListEntity.Data.Address).addressId, 2, position) })
                }
                R.id.ll_edit ->
                    startActivity(Intent(this, AddAddressActivity::class.java).putExtra("addressId", (adapter.data[position] as AddressListEntity.Data.Address).addressId))
            }
        }
    }

    private fun getAddressList(page: Int) {
        viewModel!!.addressList(AddressListBean(pageNo = page)).observe(this, Observer { entity ->
            try {
                if (entity != null && entity.ret == 1) {
                    totalCount = entity.data.pageCount
                    // Page 0 replaces the whole list and shows the empty view if nothing came
                    // back; later pages append.
                    if (page == 0) {
                        adapter.setNewData(entity.data.addressList)
                        if (adapter.data.size == 0) {
                            adapter.emptyView = EmptyView(this).setEmptyText("暂无收货地址").setImage(R.mipmap.no_filter_good)
                        }
                    } else {
                        adapter.addData(entity.data.addressList)
                    }
                } else if (page > 0 && this.page == page) {
                    this.page = page - 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The refresh indicators and the content loading state are cleared on every response,
            // success or not.
            refresh.finishLoadMore()
            refresh.finishRefresh()
            loadingSuccess(rl_content)
        })
    }

    /**
     * type 1默认 2删除
     */
    internal fun defaultAndDelete(addressId: String, type: Int, position: Int) {
        loading()
        viewModel!!.setDefaultOrDeleteAddress(DefaultOrDeleteAddressBean(addressId = addressId, defaultType = type)).observe(this, Observer { entity ->
            try {
                if (entity != null && entity.ret == 1) {
                    when (type) {
                        // Every item gets default 2 except the one at position, which gets 1, so
                        // one address shows as default.
                        1 -> for ((index, obj) in adapter.data.withIndex()) {
                            (obj as AddressListEntity.Data.Address).default = if (index == position) 1 else 2
                            adapter.notifyDataSetChanged()
                        }
                        2 -> {
                            // Removes the row locally by its tapped index instead of reloading the
                            // list.
                            adapter.data.removeAt(position)
                            adapter.notifyDataSetChanged()
                        }
                        else -> {
                        }
                    }
                }
                // The server message is shown whether the request succeeded or failed.
                entity?.errmsg?.let { ToastUtils.showShort(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Closes the loading state opened by loading() at the start of this method.
            finishLoading()
        })
    }
}
