/*
 * Shows a caller-supplied coupon list in a bottom sheet and lets a logged-in user claim coupons
 * from it. Being an object, it keeps one ViewModel and one adapter for the whole process. Each
 * start call reattaches that adapter to a new RecyclerView, installs a fresh child-click listener
 * and replaces the data. Dismissing the sheet detaches the adapter and the listener. A claim is
 * observed with the passed context as its lifecycle owner.
 */
package com.company.xiaojiuwo.ui.product.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.product.adapter.ProductCouponListAdapter
import com.company.xiaojiuwo.ui.product.entity.request.CouponCommodityAcquireBean
import com.company.xiaojiuwo.ui.product.entity.response.ProductCouponListEntity
import com.company.xiaojiuwo.ui.product.viewmodel.ProductViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

object ProductCouponListDialog {
    /**
     * A single instance serves every sheet opened through start.
     */
    private val viewModel: ProductViewModel by lazy {
        ProductViewModel()
    }
    /**
     * The same adapter is reused across sheets, which is why dismiss must detach it from the old
     * RecyclerView.
     */
    private val adapter: ProductCouponListAdapter by lazy {
        ProductCouponListAdapter()
    }

    /**
     * data belongs to the caller and is changed in place when a claim succeeds.
     */
    fun start(context: Context, data: ArrayList<ProductCouponListEntity.Data>, commodityId: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_product_coupon_list, null)
        val rcCoupon: RecyclerView = view.findViewById(R.id.rc_coupon)
        rcCoupon.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rcCoupon.adapter = adapter
        /**
         * item子控件事件
         */
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_state -> {
                    // A logged-out user goes to login and the tap claims nothing.
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemChildClickListener
                    }
                    // Only the exact claim label sends a request; other label states ignore the
                    // tap.
                    if ("立即领取" == (view as TextView).text.toString()) {
                        couponCommodityAcquire(
                            context, commodityId,
                            (this@ProductCouponListDialog.adapter.data[position] as ProductCouponListEntity.Data).activityId, data,
                            position
                        )
                    }
                }
            }
        }
        // Replaces whatever list the shared adapter held from an earlier sheet.
        adapter.setNewData(data)
        val bottomSheetDialog = BottomSheetDialog(context)
        // Unhooks the shared adapter so the dismissed view no longer holds it and its listener.
        bottomSheetDialog.setOnDismissListener {
            rcCoupon.adapter = null
            adapter.setOnItemChildClickListener(null)
        }
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    private fun couponCommodityAcquire(context: Context, commodityId: String, activityId: String, data: ArrayList<ProductCouponListEntity.Data>, position: Int) {
        val liveData = viewModel.couponCommodityAcquire(
            CouponCommodityAcquireBean(
                appid = null,
                commodityId = commodityId,
                activityId = activityId,
                pageNum = 1,
                usertoken = null
            )
        )
        // context must be a LifecycleOwner or this cast throws ClassCastException, and each claim
        // adds a new observer tied to it.
        liveData.observe(context as LifecycleOwner, Observer {
            if (it != null) {
                if (it.ret == 1) {
                    //刷新
                    ToastUtils.showShort("领取成功")
                    // Both the caller's list and the adapter's list are updated so they agree
                    // whether or not they are the same object.
                    data[position].enable_fetch = false
                    adapter.data[position].enable_fetch = false
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

}
