/*
 * Shows whether a payment succeeded or failed, and offers links to the order, the home screen or
 * the lottery. init reads the outcome from intent extras. Only on success does it ask the server
 * for the "order_lottery_condition" threshold. getSystemValue then shows the lottery entry when
 * the paid amount reaches that threshold.
 */
package com.company.xiaojiuwo.ui.topay.ui.activity

import android.view.View

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.SystemValueBean
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel

import kotlinx.android.synthetic.main.activity_pay_result.*

class PayResultActivity : BaseActivity() {

    private val commonViewModel: CommonViewModel by lazy {
        CommonViewModel()
    }

    private var orderId = ""
    private var isPaySuccess = false
    private var orderType = ""
    // -100f means no amount was passed. In that case the lottery entry stays hidden for any
    // threshold above -100.
    private var payAmount = -100f

    override fun setContentView(): Int {
        return R.layout.activity_pay_result
    }

    override fun init() {
        // The orderId and orderType extras are required, because the !! throws if either is
        // missing.
        orderId = intent.getStringExtra("orderId")!!
        isPaySuccess = intent.getBooleanExtra("isPaySuccess", false)
        orderType = intent.getStringExtra("orderType")!!
        payAmount = intent.getFloatExtra("payAmount", -100f)

        if (isPaySuccess) {
            toolbar.setTitle("支付成功")
            iv_status.setImageResource(R.mipmap.pay_success)
            tv_status.text = "支付成功"

            getSystemValue("order_lottery_condition")
        } else {
            toolbar.setTitle("支付失败")
            iv_status.setImageResource(R.mipmap.pay_error)
            tv_status.text = "支付失败"
            // On failure the amount line is hidden and the lottery lookup is skipped.
            tv_pay_money.visibility = View.GONE
        }
    }

    override fun setListener() {
        TitleBarManager.backListener(toolbar) {
            RouterManager.routerHomeFragment(PayResultActivity@ this)
            finish()
        }

        tv_check_order.setOnClickListener {
            RouterManager.routerToOrder(PayResultActivity@ this, orderId, orderType)
            finish()
        }
        tv_go_home.setOnClickListener {
            RouterManager.routerHomeFragment(PayResultActivity@ this)
            finish()
        }

        // Opens the lottery without finishing this screen, so going back returns here.
        tv_go_lottery.setOnClickListener {
            RouterManager.routerToLottery(PayResultActivity@ this)
        }
    }

    private fun getSystemValue(key: String) {
        commonViewModel.getSystemValue(
                SystemValueBean(key)
        ).observe(PayResultActivity@ this, Observer {

            try {
                // Only a "0000" response is used. Any other code leaves the screen unchanged.
                if (it?.code == "0000") {
                    when (key) {
                        "order_lottery_condition" -> {
                            // An empty or missing setupValue leaves the lottery entry as the
                            // layout set it.
                            if (it.data.setupValue.isNullOrEmpty()) {
                                return@Observer
                            }
                            // toFloat throws on non-numeric text, which the catch below absorbs.
                            // For example, with threshold "100", payAmount 120f shows the entry
                            // and 80f hides it.
                            val money = it.data.setupValue.toFloat()
                            ll_go_lottery.visibility = if (isPaySuccess && payAmount >= money) View.VISIBLE else View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

}
