/*
 * Shows the pick-up code for the order passed in the "orderId" intent extra. init reads that id,
 * shows it as text and requests the code through OrderViewModel. The observer either renders the
 * decoded code image and the address, or shows a failure state on ll_content. setListener wires
 * three actions: back, viewing the order with the same orderId, and returning to the home screen.
 */
package com.company.xiaojiuwo.ui.order.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.order.entity.request.OrderIdBean
import com.company.xiaojiuwo.ui.order.viewmodel.OrderViewModel
import com.company.xiaojiuwo.utils.ImageUtils

/**
 * 自提码页面
 */
class PickUpCodeActivity : BaseActivity() {

    private val viewModel by lazy { OrderViewModel() }

    /**
     * Stays empty when the extra is missing, and the empty id is still displayed and sent in the
     * request.
     */
    private var orderId = ""
    override fun init() {
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")!!
        }
        findViewById<TextView>(R.id.tv_code).text = orderId;
        getOrderPickupCode(orderId)
    }

    override fun setContentView(): Int {
        return R.layout.activity_pick_up_code
    }

    override fun setListener() {
        super.setListener()

        TitleBarManager.backListener(findViewById(R.id.toolbar)){
            finish()
        }

        findViewById<TextView>(R.id.tv_check_order).setOnClickListener {
            //查看订单
            startActivity(
                Intent(this, OrderDetailActivity::class.java)
                    .putExtra("orderId", orderId)
            )
        }

        findViewById<TextView>(R.id.tv_go_home).setOnClickListener {
            //回到首页
            RouterManager.routerHomeFragment(this)
            // Closes this screen after routing, so it is not left on the back stack.
            finish()
        }
    }

    /**
     * 查询自提码
     */
    private fun getOrderPickupCode(orderId: String) {
        loading(findViewById(R.id.ll_content))
        viewModel.orderPickupCode(OrderIdBean(orderId))
            .observe(this, Observer {
                try {
                    // Only code "0000" counts as success. A null emission falls to the else
                    // branch, where it!! throws, and the catch then shows a failure without a
                    // message.
                    if (it?.code == "0000") {
                        findViewById<ImageView>(R.id.iv_code)
                            .setImageBitmap(ImageUtils.base64ToBitmap(it.data.code))
                        findViewById<TextView>(R.id.tv_address).text = it.data.address
                        loadingSuccess(findViewById(R.id.ll_content))
                    } else {
                        loadingFail(findViewById(R.id.ll_content), it!!.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    loadingFail(findViewById(R.id.ll_content))
                }
            })
    }
}
