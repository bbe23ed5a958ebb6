/*
 * Shows one commodity's coupons on a full page and lets a logged-in user claim one or open its
 * detail. init reads commodityId from the launching intent, attaches the adapter to rc_coupon and
 * then loads the list. setListener wires the back button, the state-label tap that claims a coupon
 * and the row tap that opens detail. Both requests return LiveData observed with this activity as
 * owner. The loading indicator shown before each request is cleared in the matching observer.
 */
package com.company.xiaojiuwo.ui.product.ui.activity

import android.content.Intent
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.PageStatusManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.coupon.ui.MyCouponDetailActivity
import com.company.xiaojiuwo.ui.product.adapter.ProductCouponListAdapter
import com.company.xiaojiuwo.ui.product.entity.request.CouponCommodityAcquireBean
import com.company.xiaojiuwo.ui.product.entity.request.ProductCouponListBean
import com.company.xiaojiuwo.ui.product.entity.response.ProductCouponListEntity
import com.company.xiaojiuwo.ui.product.viewmodel.ProductViewModel
import com.lljjcoder.citylist.Toast.ToastUtils
import kotlinx.android.synthetic.main.activity_product_coupon_list.*

/**
 * 优惠券列表
 *
 * @Deprecated 已使用ProductCouponListDialog对话框实现代替
 */
@Deprecated(message = "已使用ProductCouponListDialog对话框实现代替")
class ProductCouponListActivity : BaseActivity() {
    private val viewModel: ProductViewModel by lazy {
        ProductViewModel()
    }
    private val adapter: ProductCouponListAdapter by lazy {
        ProductCouponListAdapter()
    }
    // Stays empty when the intent carries no commodityId, and the list request is then sent with
    // an empty id.
    private var commodityId: String = ""

    override fun init() {
        // The null check keeps the empty default, so commodityId never holds null.
        if (intent.getStringExtra("commodityId") != null) {
            commodityId = intent.getStringExtra("commodityId")
        }
        rc_coupon.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_coupon.adapter = adapter
        // Must run after commodityId is read, since the request and every later claim use this
        // field.
        getCommodityCouponList(commodityId)
    }

    override fun setContentView(): Int {
        return R.layout.activity_product_coupon_list
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        /**
         * item子控件事件
         */
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Only the state label triggers a claim; other child views with click handling
                // fall through the when and do nothing.
                R.id.tv_state -> {
                    // A logged-out user is sent to login and nothing is claimed, so they must tap
                    // again after logging in.
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemChildClickListener
                    }
                    // A claim is sent only when the label shows exactly this text, so any other
                    // label state ignores the tap.
                    if ("立即领取" == (view as TextView).text.toString()) {
                        // The row's activityId picks the coupon, and position is passed on so the
                        // observer can update that same row.
                        couponCommodityAcquire(
                            commodityId,
                            (this@ProductCouponListActivity.adapter.data[position] as ProductCouponListEntity.Data).activityId,
                            position
                        )
                    }
                }
            }
        }
        /**
         * 点击item
         */
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    this@ProductCouponListActivity,
                    MyCouponDetailActivity::class.java
                )
                    .putExtra("type", 1)
                    .putExtra(
                        "activityId",
                        (this@ProductCouponListActivity.adapter.data[position] as ProductCouponListEntity.Data).activityId
                    )
            )
        }
    }

    /**
     * 获取商品优惠券列表
     */
    private fun getCommodityCouponList(commodityId: String) {
        // Pairs with loadingSuccess on ll_content inside the observer.
        loading(ll_content)
        viewModel.couponCommodityList(
            ProductCouponListBean(
                appid = null,
                commodityId = commodityId,
                pageNum = 1,
                usertoken = null
            )
        ).observe(this, Observer {
            // Any exception while applying the response is printed and swallowed, so the loading
            // state below still ends.
            try {
                if (it != null) {
                    // A null response or any ret other than 1 leaves the list as it was, with no
                    // empty view shown.
                    if (it.ret == 1) {
                        if (it.data.isNotEmpty()) {
                            adapter.setNewData(it.data)
                        } else {
                            //显示空视图
                            PageStatusManager.showEmpty(this, adapter)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs for every emission, success or not, so the content area always leaves the
            // loading state.
            loadingSuccess(ll_content)
        })
    }

    /**
     * 商品立即领取优惠券
     */
    private fun couponCommodityAcquire(commodityId: String, activityId: String, position: Int) {
        loading()
        viewModel.couponCommodityAcquire(
            CouponCommodityAcquireBean(
                appid = null,
                commodityId = commodityId,
                activityId = activityId,
                pageNum = 1,
                usertoken = null
            )
        ).observe(this, Observer {
            // On a null response or ret other than 1 there is no toast and the row keeps its
            // state.
            if (it != null) {
                if (it.ret == 1) {
                    //刷新
                    ToastUtils.showShortToast(this, "领取成功")
                    // The row is updated locally instead of reloading the list, and
                    // notifyDataSetChanged redraws every row.
                    this@ProductCouponListActivity.adapter.data[position].enable_fetch = false
                    adapter.notifyDataSetChanged()
                }
            }
            // Called for every emission, matching the loading call above.
            finishLoading()
        })
    }

}
