/*
 * Shows the amount due for an order, lets the user choose WeChat Pay or UnionPay, and starts that
 * payment. When the caller allows it, a zero-price order is settled on the server instead. init
 * reads the order details from intent extras, the two option rows set payType, and the pay button
 * starts orderPay. WeChat results arrive as EventBus MessageEvents, and UnionPay results arrive
 * through onActivityResult. Both routes, and a successful zero-price call, end in payComplete,
 * which routes by orderType and finishes the activity.
 */
package com.company.xiaojiuwo.ui.topay.ui.activity

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.PayManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.wechat.entity.request.WeChatPayBean
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.MessageEvent
import com.company.xiaojiuwo.ui.groupbuy.ui.activity.GroupBuyPayResultActivity
import com.company.xiaojiuwo.ui.topay.entity.request.OrderPayPriceZeroBean
import com.company.xiaojiuwo.ui.topay.viewmodel.PayViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.unionpay.UPPayAssistEx

import kotlinx.android.synthetic.main.activity_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayActivity : BaseActivity() {

    /**
     * The selected channel: 0 for WeChat Pay and 1 for UnionPay. It starts at 0, so tapping pay
     * without choosing a channel uses WeChat.
     */
    private var payType = 0

    private val payViewModel: PayViewModel by lazy {
        PayViewModel()
    }

    /**
     * WeChat payment parameters supplied by the caller. When this is null, orderPay has PayManager
     * request them using orderId and activityId.
     */
    private var weChatPayBean: WeChatPayBean? = null
    /**
     * Only when this is true can an amount of zero or less skip the channels and settle through
     * orderPayPriceZero.
     */
    private var zeroPayEnable = false

    private var orderId = ""
    private var activityId = ""
    private var orderType = ""
    /**
     * -100f marks that no amount was passed. orderPay rejects this value and closes the screen.
     */
    private var payAmount = -100f
    /**
     * -2L means there is no deadline. Only a positive value starts the countdown view.
     */
    private var payTime = -2L

    override fun setContentView(): Int {
        return R.layout.activity_pay
    }

    override fun init() {
        // Registration happens before any payment can start, so no WeChat result event is missed.
        // It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(PayActivity@ this)
        // Each string extra is copied only when it is present, so a missing one keeps the
        // empty-string default.
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")!!
        }
        if (intent.getStringExtra("orderType") != null) {
            orderType = intent.getStringExtra("orderType")!!
        }
        if (intent.getStringExtra("activityId") != null) {
            activityId = intent.getStringExtra("activityId")!!
        }
        payAmount = intent.getFloatExtra("payAmount", -100f)
        payTime = intent.getLongExtra("payTime", -2L)
        zeroPayEnable = intent.getBooleanExtra("zeroPayEnable", false)
        if (intent.getSerializableExtra("weChatPayBean") != null) {
            weChatPayBean = intent.getSerializableExtra("weChatPayBean") as WeChatPayBean
        }
        if (payTime > 0) {
            cdv.start(payTime)
        }
        // Formats the amount with two decimals after the currency sign. For example, 12.5f shows
        // as 12.50.
        tv_pay_money.text = "\uffe5" + String.format("%.2f", payAmount)
    }

    override fun setListener() {
        // The title bar's back action opens the order center instead of simply returning to the
        // previous screen.
        TitleBarManager.backListener(toolbar) {
            RouterManager.routerToOrderCenterFragment(PayActivity@ this, 0)
            finish()
        }
        cdv.setOnCountdownEndListener {

        }
        rl_wechart_pay.setOnClickListener {
            payTypeSelect(0)
        }
        rl_up_pay.setOnClickListener {
            payTypeSelect(1)
        }

        tv_pay.setOnClickListener {
            orderPay()
        }
    }


    /**
     * Keeps payType and the two selection icons in step. Any value other than 0 or 1 changes
     * nothing.
     */
    private fun payTypeSelect(payTypeSelected: Int) {
        when (payTypeSelected) {
            0 -> {
                payType = 0
                iv_wechart_pay_select.setImageResource(R.mipmap.icon_selected)
                iv_up_pay_select.setImageResource(R.mipmap.icon_no_select)
            }
            1 -> {
                payType = 1
                iv_wechart_pay_select.setImageResource(R.mipmap.icon_no_select)
                iv_up_pay_select.setImageResource(R.mipmap.icon_selected)
            }
        }
    }

    /**
     * The checks run in order: a missing amount first, then the zero-price path, then the selected
     * channel. For example, zeroPayEnable true with payAmount 0f goes to orderPayPriceZero
     * whatever payType is. payAmount 0f with zeroPayEnable false still goes to WeChat or UnionPay.
     */
    private fun orderPay() {
        if (payAmount == -100f) {
            ToastUtils.showShort("支付金额不正确")
            finish()
            return
        }

        if (zeroPayEnable && payAmount <= 0) {
            orderPayPriceZero(orderId)
        } else {
            when (payType) {
                0 -> {
                    // Uses the caller's parameters directly when they exist. Otherwise PayManager
                    // fetches them for this order and activity.
                    if (weChatPayBean != null) {
                        PayManager.startWeChatPay(weChatPayBean!!)
                    } else {
                        PayManager.startWeChatPayRequest(PayActivity@ this, orderId, activityId)
                    }
                }
                1 -> {
                    startUpPay("23333")
                }
            }
        }
    }

    /**
     * Shows a loading indicator and asks the server to settle the order at zero price. Code "0000"
     * counts as a successful payment. Any other response only shows its message, and the user
     * stays on this screen.
     */
    private fun orderPayPriceZero(orderId: String) {
        loading(false)
        payViewModel.orderPayPriceZero(
                OrderPayPriceZeroBean(orderId)
        ).observe(PayActivity@ this, Observer {

            try {
                if (it?.code == "0000") {
                    payComplete(orderId, orderType, true)
                } else {
                    it?.let {
                        it.msg?.let { it1 -> ToastUtils.showShort(it1) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached after success, failure or a caught exception, so the loading indicator is
            // dismissed in each outcome of the callback.
            finishLoading()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(PayActivity@ this)
    }

    /**
     * 支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Code 0 means paid, and codes 1 and 2 both count as not paid. Any other code is ignored
        // and the screen stays open.
        when (messageEvent.code) {
            0 -> {
                payComplete(orderId, orderType, true)
            }
            1 -> {
                payComplete(orderId, orderType, false)
            }
            2 -> {
                payComplete(orderId, orderType, false)
            }
        }
    }

    /**
     * A success on "10" opens the group-buy result screen, and a success on "30" opens the
     * pickup-code shop list. For "50" and "60", the outcome goes back to the caller as a result. A
     * failure on "10" or "30", or any other type, opens the generic result screen with payAmount.
     * The activity finishes in every case.
     */
    private fun payComplete(orderId: String, orderType: String, isPaySuccess: Boolean) {
        when (orderType) {
            "10" -> {
                if (isPaySuccess) {
                    startActivity(Intent(PayActivity@ this, GroupBuyPayResultActivity::class.java).putExtra("orderId", orderId))
                } else {
                    RouterManager.routerToPayResultActivity(PayActivity@ this, orderId, orderType, isPaySuccess, payAmount)
                }
            }
            "30" -> {
                if (isPaySuccess) {
                    RouterManager.routerToPickUpCodeShopListActivity(PayActivity@ this, orderId, true)
                } else {
                    RouterManager.routerToPayResultActivity(PayActivity@ this, orderId, orderType, isPaySuccess, payAmount)
                }
            }
            "50" -> {
                val intent = Intent()
                intent.putExtra("isPaySuccess", isPaySuccess)
                // RESULT_OK is returned even when payment failed, so the caller must read the
                // isPaySuccess extra to tell the outcomes apart.
                setResult(Activity.RESULT_OK, intent)
            }
            "60" -> {
                val intent = Intent()
                intent.putExtra("isPaySuccess", isPaySuccess)
                setResult(Activity.RESULT_OK, intent)
            }
            else -> {
                RouterManager.routerToPayResultActivity(PayActivity@ this, orderId, orderType, isPaySuccess, payAmount)
            }
        }
        finish()
    }

    /**
     * Launches the UnionPay SDK with transaction number tn and mode "01". The outcome comes back
     * through onActivityResult.
     */
    private fun startUpPay(tn: String) {
        UPPayAssistEx.startPay(PayActivity@ this, null, null, tn, "01")
    }

    //银联支付回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns quietly unless the result carries a Pay_result string.
        if (data == null) {
            return
        }
        if (data.extras == null) {
            return
        }
        if (data.extras!!.getString("Pay_result") == null) {
            return
        }
        val str = data.extras!!.getString("Pay_result")!!
        // The match ignores case. "fail" and "cancel" both report failure, and any other value
        // does nothing.
        if (str.equals("success", ignoreCase = true)) {
            payComplete(orderId, orderType, true)
        } else if (str.equals("fail", ignoreCase = true)) {
            payComplete(orderId, orderType, false)
        } else if (str.equals("cancel", ignoreCase = true)) {
            payComplete(orderId, orderType, false)
        }
    }

}
