/*
 * Shows one order's details and lets the user pay, cancel, delete, ask for after-sales help or
 * view a pick-up code. Each onResume fetches the order through OrderViewModel. On a "0000"
 * response the order is stored in orderInfo and passed to setOrderInfo, which fills the views and
 * then calls setFunctionButton to pick the action buttons. A state "1" order also starts a
 * one-second countdown held in payCountdown. The cancel, delete and help actions each ask for
 * confirmation, call the view model and close the screen on success. The map view's lifecycle
 * callbacks are forwarded from the activity's own.
 */
package com.company.xiaojiuwo.ui.order.ui.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.map.MapManager
import com.company.xiaojiuwo.manager.map.MarkerManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.order.adapter.OrderDetailDiscountsAdapter
import com.company.xiaojiuwo.ui.order.adapter.OrderDetailProductAdapter
import com.company.xiaojiuwo.ui.order.entity.request.OrderIdBean
import com.company.xiaojiuwo.ui.order.entity.response.OrderDetailEntity
import com.company.xiaojiuwo.ui.order.viewmodel.OrderViewModel
import com.company.xiaojiuwo.utils.SystemUtils
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.util.concurrent.TimeUnit

class OrderDetailActivity : BaseActivity() {
    /**
     * Read from the intent in init; when true, finish() routes to the order center before closing.
     */
    private var isFromPay = false

    /**
     * Null until the first successful detail response, so the handlers that check it do nothing
     * before then.
     */
    private var orderInfo: OrderDetailEntity.Data.Orders? = null
    private val viewModel by lazy {
        OrderViewModel()
    }
    private val productAdapter by lazy {
        OrderDetailProductAdapter()
    }
    /**
     * Maps a state code to the label shown in tv_order_state; "2" and "9" share a label, as do
     * "60"/"63" and "61"/"62". A code not listed gives null text.
     */
    private val states = mapOf(
        "1" to "待付款",
        "2" to "待发货",
        "3" to "待收货",
        "4" to "待评价",
        "5" to "已完成",
        "7" to "已取消",
        "9" to "待发货",
        "60" to "已退货",
        "61" to "审核中",
        "62" to "审核中",
        "63" to "已退货",
        "64" to "已拒绝"
    )

    /**
     * Stays empty unless the intent supplies it, and is sent as is in every request.
     */
    var orderId = ""

    /**
     * Set only for delivery type "7" (from column7) and passed to the pay screen; a later load of
     * another type does not clear it.
     */
    private var activityId = ""

    /**
     * The running pay ticker; disposed at the start of each setOrderInfo and in onDestroy so
     * repeated loads never leave two tickers writing tv_order_desc.
     */
    private var payCountdown: Disposable? = null

    override fun init() {
        isFromPay = intent.getBooleanExtra("isFromPay", false)

        // The extra is checked first because orderId is a non-null String.
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")
        }

        rc_product_detail.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_product_detail.adapter = productAdapter
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        iv_call.setOnClickListener {
            orderInfo ?: return@setOnClickListener
            SystemUtils.callPhonePage(this, orderInfo!!.tel)
        }

        tv_copy_order_number.setOnClickListener {
            orderInfo ?: return@setOnClickListener
            SystemUtils.copyToClipboard(this, orderInfo!!.orderId)
        }

        // Opens the pay screen with this orderId, the activityId set in setOrderInfo and the
        // order's realTotal as a Float; the other arguments are fixed.
        tv_pay.setOnClickListener {
            RouterManager.routerToPayActivity(this, orderId, "02", this.activityId, orderInfo!!.realTotal.toFloat(), 900000, true)
        }

        tv_cancel.setOnClickListener {
            CommonDialog.start(this, "确定取消订单吗?", "确定", "取消") {
                cancelOrder(orderId)
            }
        }

        tv_delete.setOnClickListener {
            CommonDialog.start(this, "确定删除订单吗?", "确定", "取消") {
                deleteOrder(orderId)
            }
        }

        tv_help.setOnClickListener {
            CommonDialog.start(this, "确定申请售后吗?", "确定", "取消") {
                commitReturn(orderId)
            }
        }

        tv_check_num.setOnClickListener {
            orderInfo ?: return@setOnClickListener
            // Delivery type "7" opens the pick-up shop list; any other type opens
            // PickUpCodeActivity with the orderId extra.
            if (orderInfo!!.deliveryType == "7") {
                RouterManager.routerToPickUpCodeShopListActivity(this, orderInfo!!.orderId, false)

            } else {
                startActivity(Intent(this, PickUpCodeActivity::class.java).putExtra("orderId", orderInfo!!.orderId))
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * The map view needs each lifecycle callback forwarded, so every override below passes it on
     * after calling super.
     */
    override fun onStart() {
        super.onStart()
        mapview.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
        // Reloads on every resume, so coming back from the pay screen shows the order's new state.
        getOrderInfo(orderId)
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapview.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        mapview.onRestart()
    }

    override fun onDestroy() {
        // The ticker is stopped before teardown so no tick writes to views after the activity is
        // gone.
        payCountdown?.dispose()
        super.onDestroy()
        mapview.onDestroy()
    }

    /**
     * Shows the loading state on rl_content. A "0000" code stores the order and renders it; any
     * other code shows a failure with the response message. Any exception thrown while rendering
     * falls to a failure with no message.
     */
    private fun getOrderInfo(orderId: String) {
        loading(rl_content)
        viewModel.orderDetail(OrderIdBean(orderId)).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    orderInfo = it.data.orders
                    setOrderInfo(orderInfo!!)
                    loadingSuccess(rl_content)
                } else {
                    loadingFail(rl_content, it.msg)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                loadingFail(rl_content)
            }
        })
    }

    private fun setOrderInfo(data: OrderDetailEntity.Data.Orders) {
        // Clears the previous ticker first, because this runs on every successful reload.
        payCountdown?.dispose()
        payCountdown = null
        if (data.deliveryType == "7") {
            activityId = data.column7
        }
        // Branches are tested in order and the first match sets tv_order_desc. For state "2", type
        // "6" skips the preparing text and gets the special-goods text below.
        if (data.state == "1") {
            setPayCountdown(data)
        } else if (data.state == "5") {
            tv_order_desc.text = "订单交易成功。"
        } else if (data.state == "7") {
            tv_order_desc.text = "您的订单已取消，可以重新下单哟。"
        } else if (data.state == "2" && (data.deliveryType != "6" || data.deliveryType == "9")) {
            tv_order_desc.text = "门店正在配货，稍后可取货。"
        } else if (data.state == "4") {
            tv_order_desc.text = "该订单还未进行评价，请您对此次购买进行评价哟"
        } else if (data.state == "3" && data.deliveryType != "2") {
            tv_order_desc.text = "您的商品已发出，正在配送请稍后。"
        } else if (data.state == "3" && (data.deliveryType == "2" || data.deliveryType == "7" || data.deliveryType == "8")) {
            tv_order_desc.text = "商品已备货完成，请及时提取。"
        } else if (data.state == "60" || data.state == "63") {
            tv_order_desc.text = "门店已经同意您的退货申请，相关款项稍后会退回至您的微信中，请稍后。"
        } else if (data.state == "61" || data.state == "62") {
            tv_order_desc.text = "您已经进行了退费申请，请等待门店的受理，或拨打门店电话提醒门店处理"
        } else if (data.state == "64") {
            tv_order_desc.text = "很遗憾您的退费申请未被门店同意，有任何疑问请拨打门店电话进行问询"
        } else if (data.state == "2" && data.deliveryType == "6") {
            tv_order_desc.text = "本订单中商品为特殊商品，承诺7日内发货/送货或到店自提。如有任何疑问请咨询客服！"

        } else {
            tv_order_desc.text = ""
        }


        // 配送方式
        when (data.deliveryType) {
            "1" -> {
                tv_name.text = data.consigneeName
                tv_phone.text = data.consigneeMobile
                tv_detail_location.text = data.province + " " + data.city + " " + data.district + " " + data.street
                ll_receive_address.visibility = View.VISIBLE
                rl_map.visibility = View.GONE
            }
            "7" -> {
                ll_receive_address.visibility = View.GONE
                rl_map.visibility = View.GONE
                ll_shop_info.visibility = View.GONE
            }
            "2", "8" -> {
                ll_receive_address.visibility = View.GONE
                rl_map.visibility = View.VISIBLE
                try {
                    MapManager.moveCamera(mapview.map, data.lat.toDouble(), data.lng.toDouble())
                    MarkerManager.addMarker(mapview.map, data.lat.toDouble(), data.lng.toDouble())
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                ll_receive_address.visibility = View.GONE
                rl_map.visibility = View.GONE
            }
        }


        tv_order_state.text = states[data.state]
        tv_shop_name.text = data.stationName
        tv_shop_detail_location.text = data.address
        tv_shop_tel.text = "门店电话：" + data.tel
        tv_order_num.text = "订单编号：" + data.orderId
        tv_order_time.text = "下单时间：" + data.createTime
        // Amounts are joined as the strings they arrive as, with no formatting.
        tv_total_money.text = "¥ " + data.settleAmount
        tv_cut_money.text = "¥ " + data.discountAmount
        tv_real_money.text = "¥ " + data.realTotal
        tv_remark.text = "备注：" + data.remake


        // 好友邀请
        if (data.column11 == "1") {
            tv_hint.text = "好友邀请奖励订单非商品质量问题不可申请取消订单或退货，相关 规则您可和邀请人确认。\n如商品有质量问题，请联系在线客服处理。"
            tv_hint.visibility = View.VISIBLE
        } else {
            tv_hint.visibility = View.GONE
        }

        // Delivery type and column11 are given to the adapter before the data, so rows bind with
        // them.
        productAdapter.setDeliveryType(data.deliveryType)
        productAdapter.setIsActivity(data.column11)
        productAdapter.setNewData(data.orderDetail)

        // 优惠
        rv_discounts.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val discountsAdapter = OrderDetailDiscountsAdapter()
        rv_discounts.adapter = discountsAdapter
        discountsAdapter.setNewData(data.orderCoupon)

        setFunctionButton(data)
    }

    /**
     * Sets visibility per state; a view not touched by a branch keeps its earlier visibility.
     * States "3", "61" and "62" hide the whole bar. The column11 check runs last, so it overrides
     * every branch.
     */
    private fun setFunctionButton(data: OrderDetailEntity.Data.Orders) {
        if (data.state == "1") {
            ll_order_state?.visibility = View.VISIBLE
            tv_pay?.visibility = View.VISIBLE
            tv_cancel?.visibility = View.VISIBLE
            tv_check_num?.visibility = View.GONE
            tv_help?.visibility = View.GONE
            tv_delete.visibility = View.GONE
        } else if (data.state == "2") {
            tv_delete.visibility = View.GONE
            if (data.deliveryType == "1") {
                ll_order_state?.visibility = View.VISIBLE
                tv_pay?.visibility = View.GONE
                tv_cancel?.visibility = View.VISIBLE
                tv_check_num?.visibility = View.GONE
                tv_help?.visibility = View.GONE
            } else if (data.deliveryType == "2" || data.deliveryType == "8") {
                ll_order_state?.visibility = View.VISIBLE
                tv_pay?.visibility = View.GONE
                tv_cancel?.visibility = View.VISIBLE
                tv_check_num?.visibility = View.VISIBLE
                tv_help?.visibility = View.GONE
            } else if (data.deliveryType == "7") {
                ll_order_state?.visibility = View.VISIBLE
                tv_pay?.visibility = View.GONE
                tv_cancel?.visibility = View.VISIBLE
                tv_check_num?.visibility = View.VISIBLE
                tv_help?.visibility = View.GONE
            } else {
                ll_order_state?.visibility = View.GONE
            }
        } else if (data.state == "3") {
            ll_order_state?.visibility = View.GONE
        } else if (data.state == "5") {
            tv_delete.visibility = View.VISIBLE
            ll_order_state?.visibility = View.VISIBLE
            tv_pay?.visibility = View.GONE
            tv_cancel?.visibility = View.GONE
            tv_check_num?.visibility = View.GONE
            // returnType "1" offers after-sales help in place of delete.
            if (data.returnType == "1") {
                tv_help?.visibility = View.VISIBLE
                tv_delete.visibility = View.GONE
            } else {
                tv_help?.visibility = View.GONE
                tv_delete.visibility = View.VISIBLE
            }
        } else if (data.state == "7" || data.state == "60" || data.state == "63" || data.state == "64") {
            ll_order_state?.visibility = View.VISIBLE
            tv_delete.visibility = View.VISIBLE
            tv_pay?.visibility = View.GONE
            tv_cancel?.visibility = View.GONE
            tv_help?.visibility = View.GONE
        } else if (data.state == "61" || data.state == "62") {
            ll_order_state?.visibility = View.GONE
        }

        if (data.column11 == "1") {//好友奖励
            tv_cancel?.visibility = View.GONE
        }
    }

    //订单付款倒数半小时
    private fun setPayCountdown(data: OrderDetailEntity.Data.Orders) {
        // lateinit lets the tick lambda dispose its own subscription; it is assigned as soon as
        // subscribe returns, and the first tick comes one second later.
        lateinit var subscribe: Disposable
        // Remaining pay time in milliseconds from the creation time and the server's current time;
        // at zero or less no ticker starts and tv_order_desc keeps its earlier text.
        var diff: Long = TimeUtils.currentTimeLastHalfHour(data.createTime, data.currentTimeMillis)
        if (diff > 0) {
            subscribe = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // With diff 2500, the first tick leaves 1500 and the second 500, and both show
                    // the time left; the third reaches -500, which shows the cancelled text and
                    // stops the ticker.
                    diff -= 1000
                    if (diff <= 0) {
                        subscribe.dispose()
                        tv_order_desc.text = "您的订单已取消"
                    } else {
                        val timeLimit = TimeUtils.timeLimit(diff)
                        tv_order_desc.text = "您的订单已生成，请在" + timeLimit + "内完成支付,订单超时未支付自动取消"
                    }

                })
            payCountdown = subscribe
        }
    }

    /**
     * Shows the response message as a toast when there is one, and closes the screen only on
     * "0000"; on other codes the loading state is ended and the screen stays.
     */
    fun cancelOrder(orderId: String) {
        loading(false)
        viewModel.cancelOrder(OrderIdBean(orderId)).observe(this, Observer {
            finishLoading()
            try {
                it?.msg?.run {
                    ToastUtils.showShort(this)
                }
                if (it?.code == "0000") {
                    finish()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Works like cancelOrder with the delete request, closing on "0000".
     */
    fun deleteOrder(orderId: String) {
        loading(false)
        viewModel.deleteOrder(OrderIdBean(orderId)).observe(this, Observer {
            finishLoading()
            try {
                it?.msg?.run {
                    ToastUtils.showShort(this)
                }
                if (it?.code == "0000") {
                    finish()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }


    /**
     * Works like cancelOrder with the after-sales request, closing on "0000".
     */
    fun commitReturn(orderId: String) {
        loading(false)
        viewModel.commitReturn(OrderIdBean(orderId)).observe(this, Observer {
            finishLoading()
            try {
                it?.msg?.run {
                    ToastUtils.showShort(this)
                }
                if (it.code == "0000") {
                    finish()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * The back button and every successful action close through here, so an order opened from
     * payment always returns to the order center, on tab 0.
     */
    override fun finish() {
        if (isFromPay) {
            RouterManager.routerToOrderCenterFragment(this, 0)
        }
        super.finish()
    }
}
