/*
 * A transparent screen that runs one WeChat payment for an order and then moves on to a result
 * screen. init reads the order details, the zero-pay flag and an optional prebuilt pay bean from
 * the intent, registers with EventBus and starts payment at once. Payment goes either through the
 * server's zero-amount call or through PayManager. The outcome arrives as a main-thread
 * MessageEvent or as the zero-pay response, and both paths end in payComplete, which picks the
 * next screen by order type and finishes. Registering in init is paired with unregistering in
 * onDestroy.
 */
package com.company.xiaojiuwo.ui.topay.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.PayManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.wechat.entity.request.WeChatPayBean
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.MessageEvent
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.groupbuy.ui.activity.GroupBuyPayResultActivity
import com.company.xiaojiuwo.ui.topay.entity.request.OrderPayPriceZeroBean
import com.company.xiaojiuwo.ui.topay.viewmodel.PayViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 微信支付专用界面
 */
class PayWeChatActivity : BaseActivity() {

    /**
     * 支付方式
     */
    private var payType = 0 //0.微信
    /**
     * When this bean is present, orderPay hands it straight to PayManager; when it is null,
     * PayManager is asked to request one itself from orderId and activityId.
     */
    private var weChatPayBean: WeChatPayBean? = null
    // 零元支付参数
    private var zeroPayEnable = false
    /**
     * 支付请求类
     */
    private val payViewModel by lazy {
        PayViewModel()
    }
    /**
     * 订单ID、活动ID、订单类型
     */
    private var orderId: String = ""
    private var activityId: String = ""
    private var orderType: String = ""
    //支付金额
    private var payAmount: Float = -100F
    //支付时间
    private var payTime: Long = -2

    override fun initStatusBar() {
        //状态栏颜色
        StatusBarManager.setImmersionStatusBar(this)
    }

    override fun setContentView(): Int {
        return R.layout.activity_pay_transparent
    }

    override fun setListener() {

    }

    override fun init() {
        //注册EventBus
        EventBus.getDefault().register(this)
        //获取订单信息
        intent.getStringExtra("orderId")?.let {
            orderId = it
        }
        intent.getStringExtra("orderType")?.let {
            orderType = it
        }
        intent.getStringExtra("activityId")?.let {
            activityId = it
        }
        // The -100F default is the sentinel that orderPay rejects, so a missing amount extra
        // closes the screen with a toast.
        payAmount = intent.getFloatExtra("payAmount",-100F)
        payTime = intent.getLongExtra("payTime",-2L)
        //获取零元参数
        zeroPayEnable = intent.getBooleanExtra("zeroPayEnable",false)

        intent.getSerializableExtra("weChatPayBean")?.let {
            weChatPayBean = it as WeChatPayBean
        }
        // Payment starts as soon as the screen initialises, with no user action in between.
        orderPay()

    }


    /**
     * 支付
     */
    private fun orderPay() {
        // Only the exact sentinel is refused; any other value, including 0 or a negative amount,
        // continues to the checks below.
        if (payAmount == -100F) {
            ToastUtils.showShort("支付金额不正确")
            finish()
            return
        }
        // Both conditions are needed: for example, amount 0 with zeroPayEnable false still goes to
        // WeChat, and amount 5 with the flag true does too.
        if (zeroPayEnable && payAmount <= 0) {//零元支付逻辑
            orderPayPriceZero(orderId)
        } else {
            //0.微信
            when (payType) {
                // payType is set to 0 and not changed in this class, so this branch is the one
                // taken.
                0 -> {
                    //微信支付
                    val bean = weChatPayBean
                    if (bean != null) {
                        PayManager.startWeChatPay(bean)
                    } else {
                        PayManager.startWeChatPayRequest(this, orderId, activityId)
                    }
                }
            }
        }
    }


    /**
     * 零元支付接口
     */
    private fun orderPayPriceZero(orderId: String) {
        // The loading state stays up until the observer below calls finishLoading.
        loading(false)
        payViewModel.orderPayPriceZero(
            OrderPayPriceZeroBean(
                orderId
            )
        ).observe(this, Observer<BaseResponseEntity> {
            try {
                // "0000" counts as success; any other code only shows the server message if there
                // is one, and the screen stays open.
                if (it?.code == "0000") {
                    payComplete(orderId, orderType, true)
                } else {
                    it?.let {
                        it.msg?.let {
                            ToastUtils.showShort(it)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This runs after either branch and after a caught exception, so the loading state is
            // always cleared once a response arrives.
            finishLoading()
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        //反注册EventBus
        EventBus.getDefault().unregister(this)
    }

    /**
     * 支付结果回调，在主线程处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Code 0 means success, and 1 and 2 both mean failure; any other code is ignored and the
        // screen stays open.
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
            else -> {
            }
        }
    }

    private fun payComplete(orderId: String, orderType: String, isPaySuccess: Boolean) {
        when (orderType) {
            "10" -> {
                //团购
                if (isPaySuccess) {
                    // A successful group buy opens its own result screen with just the order id; a
                    // failure uses the shared result screen, which also receives the amount.
                    startActivity(Intent(this, GroupBuyPayResultActivity::class.java).putExtra("orderId", orderId))
                } else {
                    RouterManager.routerToPayResultActivity(this, orderId, orderType, isPaySuccess, payAmount)
                }
            }
            "30" -> {
                //自提
                if (isPaySuccess) {
                    RouterManager.routerToPickUpCodeShopListActivity(this, orderId, true)
                } else {
                    RouterManager.routerToPayResultActivity(this, orderId, orderType, isPaySuccess, payAmount)
                }
            }
            "50", "60" -> {
                //返回支付结果
                setResult(Activity.RESULT_OK, Intent().apply {
                    // For types 50 and 60, no new screen is opened and the outcome goes back to
                    // the caller; the result code is RESULT_OK even when payment failed.
                    putExtra("isPaySuccess", isPaySuccess)
                })
            }
            else -> RouterManager.routerToPayResultActivity(this, orderId, orderType, isPaySuccess, payAmount)
        }
        // Every order type ends here, so each payment outcome closes this screen.
        finish()
    }

    override fun finish() {
        super.finish()
        // Passing zero to both arguments turns off the close animation, which suits this
        // transparent screen.
        overridePendingTransition(0, 0)
    }


}
