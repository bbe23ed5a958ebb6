/*
 * Shows one group-buy order's details. The order id comes from the launching intent, and the
 * details are loaded again on every resume. The response fills the text, the visibility of each
 * action button, a horizontal member row and a countdown. It also stores orderCode and instanceId,
 * which the copy, pickup-code, cancel, after-sale and share actions read later, so those actions
 * need a successful load first. Payment, cancel and after-sale requests go through view models and
 * react to the LiveData they return. One RxJava interval drives the countdown, and it is disposed
 * when replaced or when the screen is destroyed.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.ui

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.groupbuy.adapter.GroupUserAdapter
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupBuyOrderPayBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupOrderDetailBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupOrderDetailEntity
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupUserEntity
import com.company.xiaojiuwo.ui.groupbuyorder.viewmodel.GroupOrderViewModel
import com.company.xiaojiuwo.ui.order.entity.request.OrderIdBean
import com.company.xiaojiuwo.ui.order.viewmodel.OrderViewModel
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_group_order_detail.*
import java.util.concurrent.TimeUnit

class GroupOrderDetailActivity : BaseActivity() {

    private val viewModel: GroupOrderViewModel by lazy { GroupOrderViewModel() }
    private val orderViewModel: OrderViewModel by lazy { OrderViewModel() }
    private val adapter: GroupUserAdapter by lazy { GroupUserAdapter() }

    /**
     * Both codes start empty and get their real values from the detail response, so an action
     * triggered before the first successful load sends an empty value.
     */
    private var orderId: String = ""
    private var orderCode = ""
    /**
     * When true, every path out of this screen goes through the overridden finish, which first
     * routes to the order center.
     */
    private var isFromPay: Boolean = false
    /**
     * Holds the single active countdown subscription, so a reload can dispose the old one before
     * starting another.
     */
    private var residueTimer: Disposable? = null

    override fun init() {
        orderId = intent.getStringExtra("orderId") ?: ""
        isFromPay = intent.getBooleanExtra("isFromPay", false)

        rec_group_member.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rec_group_member.adapter = adapter
    }

    override fun setContentView(): Int {
        return R.layout.activity_group_order_detail
    }

    /**
     * Reloading here rather than once in init refreshes the state after returning from payment or
     * another screen.
     */
    override fun onResume() {
        super.onResume()
        getGroupBuyingOrderDetail()
    }

    override fun setListener() {
        super.setListener()

        TitleBarManager.backListener(toolbar) {
            this@GroupOrderDetailActivity.finish()
        }

        tv_copy.setOnClickListener {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setText(tv_order_code.text)
            ToastUtils.showShort("复制成功")
        }

        tv_pay.setOnClickListener {
            groupBuyingUnifiedOrder(orderId)
        }

        tv_invite.setOnClickListener {
            WeChatManager.shareToWeChatMiniProgram(
                iv_image, H5Config.getGroupPath(
                    uid = UserInfoManager.userId,
                    instanceId = instanceId
                ), "您的好友正在小酒喔快喝参与拼团购酒活动，一起拼更优惠！", ""
            )
        }

        tv_invite_top.setOnClickListener {
            WeChatManager.shareToWeChatMiniProgram(
                iv_image, H5Config.getGroupPath(
                    uid = UserInfoManager.userId,
                    instanceId = instanceId
                ), "您的好友正在小酒喔快喝参与拼团购酒活动，一起拼更优惠！", ""
            )
        }

        tv_check_code.setOnClickListener {
            RouterManager.routerToPickUpCodeShopListActivity(this@GroupOrderDetailActivity, orderCode, false)
        }

        tv_cancel.setOnClickListener {
            CommonDialog.start(
                this@GroupOrderDetailActivity,
                "确定取消订单吗?",
                "确定",
                "取消",
                View.OnClickListener {
                    cancelOrder(orderCode)
                })
        }

        tv_after_sale.setOnClickListener {
            CommonDialog.start(
                this@GroupOrderDetailActivity,
                "确定申请售后吗?",
                "确定",
                "取消",
                View.OnClickListener {
                    commitReturn(orderCode)
                })
        }
    }

    private fun getGroupBuyingOrderDetail() {
        loading(rl_content)

        val bean = GroupOrderDetailBean(
            orderId = orderId
        )

        // Any exception while binding the data, not only a non-1 ret, switches the content area to
        // the failure view instead of leaving it half filled.
        viewModel.groupBuyingOrderDetail(bean).observe(this, Observer {
            try {
                if (it != null && it.ret == 1) {
                    setGroupBuyingOrderDetail(it.data)
                    loadingSuccess(rl_content)
                } else {
                    loadingFail(rl_content)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loadingFail(rl_content)
            }
        })
    }

    /**
     * Read by both invite buttons to build the mini-program share path; it stays empty until a
     * detail response arrives.
     */
    private var instanceId = ""

    private fun setGroupBuyingOrderDetail(data: GroupOrderDetailEntity.Data) {

        orderCode = data.orderCode
        instanceId = data.instanceId

        tv_order_status.text = data.orderState

        if (!TextUtils.isEmpty(data.orderRemark)) {
            tv_order_desc.text = data.orderRemark
            tv_order_desc.visibility = View.VISIBLE
        } else {
            tv_order_desc.visibility = View.GONE
        }

        tv_person_count.text = data.surplus

        Glide.with(this@GroupOrderDetailActivity)
            .load("http://images.shop.example/" + data.thumbPhoto)
            .into(iv_image)

        tv_name.text = data.commodityName
        tv_group_price.text = "￥${data.activityPrice}"

        tv_price.text = "单买价￥${data.commodityPrice}"

        tv_size.text = "x${data.commoditySize}"
        tv_amount.text = "￥${String.format("%.2f", data.orderAmount)}"
        tv_total_amount.text = "￥${String.format("%.2f", data.orderAmount)}"

        tv_order_code.text = data.orderCode
        tv_date.text = data.orderDate

        // The top and bottom invite buttons both follow shareInstance, so they are always shown or
        // hidden together.
        tv_invite_top.visibility = if (data.shareInstance == 1) View.VISIBLE else View.GONE

        tv_pay.visibility = if (data.unifiedOrder == 1) View.VISIBLE else View.GONE
        tv_invite.visibility = if (data.shareInstance == 1) View.VISIBLE else View.GONE
        tv_check_code.visibility = if (data.deliveryCode == 1) View.VISIBLE else View.GONE

        // Cancel needs two things: the order is in the in-progress or awaiting-pickup state, and
        // column11 is not "1". If either fails, the button is hidden.
        tv_cancel.visibility = if ((data.orderState == "拼团中" || data.orderState == "待取货") && data.column11 != "1") View.VISIBLE else View.GONE
        tv_after_sale.visibility = if (data.orderState == "已取货" && data.returnType == "1") View.VISIBLE else View.GONE

        val user = data.user
        if (user.size > 0) {
            // fill the remaining open places with empty members
            try {
                // surplus is the count of places still open, and one blank member is appended per
                // place. For example, 2 existing users and surplus "3" gives 5 adapter items. With
                // "0" or a negative value the range 1..int is empty, so nothing is added. A
                // non-numeric value throws, and the list is left as returned.
                val int = data.surplus.toInt()
                for (i in 1..int) {
                    user.add(GroupUserEntity("", "", 0, 0))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            ll_group_member.visibility = View.VISIBLE
        } else {
            ll_group_member.visibility = View.GONE
        }
        // The list goes to the adapter even when empty, so stale members from an earlier load are
        // cleared.
        adapter.setNewData(user)

        //拼团状态
        if (data.orderState == "拼团中") {
            ll_time.visibility = View.VISIBLE
            setResidueTime(data.instanceBeginDate, data.instanceEndDate)
        } else {
            ll_time.visibility = View.GONE
        }

        // Every post-success state (success, awaiting pickup, picked up) collapses into the same
        // success label. Any other state clears the label.
        if (data.orderState == "拼团中") {
            tv_status_middle.text = "拼团中"
        } else if (data.orderState == "拼团成功" || data.orderState == "待取货" || data.orderState == "已取货") {
            tv_status_middle.text = "拼团成功"
        } else {
            tv_status_middle.text = ""
        }
    }

    private fun groupBuyingUnifiedOrder(orderId: String) {
        viewModel.groupBuyingUnifiedOrder(GroupBuyOrderPayBean(orderId = orderId)).observe(this, Observer {
            if (it?.ret == 1) {
                // On success, the response data is handed on to the payment screen, together with
                // the order id and fixed routing arguments.
                RouterManager.routerToPayActivity(this@GroupOrderDetailActivity, orderId, "13", "", -1f, -1L, false, it.data)
            } else {
                it.errmsg?.let { ToastUtils.showShort(it) }
            }
        })
    }

    private fun setResidueTime(startDateStr: String, endDateStr: String) {
        // The lambda must dispose its own subscription, so the variable is declared before it is
        // assigned. This call runs on the main thread, and the ticks are observed on the main
        // thread, so no tick can run before the assignment finishes.
        lateinit var subscribe: Disposable
        // onResume reloads the details, and each load would otherwise add another interval that
        // updates the same text view.
        residueTimer?.dispose()
        var endTime = TimeUtils.currentTimeLastHalfHour(startDateStr, endDateStr)

        if (endTime > 0) {
            subscribe =
                Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // endTime is in milliseconds and drops by 1000 per one-second tick. Starting
                    // from 3500, it goes 2500, 1500, 500, then -500; on that fourth tick the timer
                    // stops and shows "0".
                    endTime -= 1000

                    if (endTime <= 0) {
                        subscribe.dispose()
                        tv_residue_time.text = "0"
                        return@subscribe
                    }

                    // The remaining time is split into three parts, each padded by numberFormat
                    // and joined with colons into an H:M:S-style string.
                    val list = TimeUtils.cutTimeLimit(endTime)
                    tv_residue_time.text =
                        "${TimeUtils.numberFormat(list[0])}:${TimeUtils.numberFormat(list[1])}:${TimeUtils.numberFormat(
                            list[2]
                        )}"
                }
            residueTimer = subscribe
        } else {
            // A non-positive starting value hides the countdown row, even though the in-progress
            // branch made it visible just before.
            ll_time.visibility = View.GONE
        }
    }

    /**
     * Callers pass orderCode, not orderId, despite the parameter name. The server message is shown
     * whatever the outcome, and only code "0000" closes the screen.
     */
    fun cancelOrder(orderId: String) {
        loading()
        orderViewModel.cancelOrder(OrderIdBean(orderId)).observe(this@GroupOrderDetailActivity, Observer {
            finishLoading()
            try {
                it?.msg?.let { ToastUtils.showShort(it) }
                if (it?.code == "0000") {
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Follows the same flow as cancelOrder: a blocking loader, the server message as a toast, and
     * closing on "0000".
     */
    fun commitReturn(orderId: String) {
        loading()
        orderViewModel.commitReturn(OrderIdBean(orderId)).observe(this@GroupOrderDetailActivity, Observer {
            finishLoading()
            try {
                it?.msg?.let { ToastUtils.showShort(it) }
                if (it?.code == "0000") {
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun onDestroy() {
        // Stops the countdown so the interval does not keep firing into views of a destroyed
        // activity.
        residueTimer?.dispose()
        super.onDestroy()
    }

    override fun finish() {
        // Applies to the back button and to successful cancel or after-sale alike, since all of
        // them call finish.
        if (isFromPay) {
            RouterManager.routerToOrderCenterFragment(this, 2)
        }
        super.finish()
    }
}
