/*
 * Lets the user rate and review a purchased commodity. init reads the order and commodity extras,
 * shows them, and calls getEvaluateInfo. That call copies the order's merchant and delivery
 * defaults into the shared commitData and sets evaluateLoaded. The rating bars write their values
 * into commitData as strings. The publish button needs non-empty text and loaded defaults, then
 * addComment fills the remaining fields and submits. The screen closes only when the submit
 * response code is "0000".
 */
package com.company.xiaojiuwo.ui.waitcomment.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.waitcomment.entity.request.AddCommentBean
import com.company.xiaojiuwo.ui.waitcomment.viewmodel.WaitCommentModel
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_to_add_comment.*

class ToAddCommentActivity : BaseActivity() {
    private val viewModel: WaitCommentModel by lazy { WaitCommentModel() }
    private var orderId: String = ""
    private var commodityName: String = ""
    private var commodityId: String = ""
    private var commodityPhoto: String = ""
    // This one request body is built up across the defaults fetch, the rating listeners and
    // addComment, and every submit sends this same instance.
    private var commitData: AddCommentBean = AddCommentBean()
    // This becomes true only after a "0000" response from getEvaluateInfo, and it gates
    // publishing.
    private var evaluateLoaded: Boolean = false

    override fun init() {
        orderId = intent.getStringExtra("orderId")
        commodityName = intent.getStringExtra("commodityName")
        commodityId = intent.getStringExtra("commodityId")
        commodityPhoto = intent.getStringExtra("commodityPhoto")
        val spec = intent.getStringExtra("spec")
        // For example, spec "500ml" is shown as "1x500ml".
        tv_type.text = "1x$spec"
        tv_name.text = commodityName
        Glide.with(this).load("http://shop.example/$commodityPhoto").into(iv_product)

        getEvaluateInfo()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        et_info.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the current length of the text against 50. For example, "hello" gives "5/50",
            // and cleared text gives "0/50".
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    tv_count.text = "0/50"
                } else {
                    tv_count.text = "${s.toString().length}/50"
                }
            }
        })

        // The float rating is stored as text, so 4.5f becomes "4.5". It replaces any grade copied
        // in by getEvaluateInfo.
        estimate_rank.setOnRatingChangeListener { _, rating ->
            commitData.communityGrade = rating.toString()
        }

        service_rank.setOnRatingChangeListener { _, rating ->
            commitData.merchantGrade = rating.toString()
        }

        trans_rank.setOnRatingChangeListener { _, rating ->
            commitData.logisticsGrade = rating.toString()
        }

        tv_publish.setOnClickListener {
            // The text is trimmed first, so input made only of spaces is rejected as empty.
            val info = et_info.text.toString().trim()
            if (info.isEmpty()) {
                ToastUtils.showShort("请填写评论信息")
                return@setOnClickListener
            }
            // If the defaults never loaded, publishing is refused and the fetch is started again
            // instead of sending an incomplete body.
            if (!evaluateLoaded) {
                ToastUtils.showShort("获取订单信息失败，请重试")
                getEvaluateInfo()
                return@setOnClickListener
            }
            addComment(info)
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_to_add_comment
    }

    private fun getEvaluateInfo() {
        loading(ll_content)
        viewModel.isEvaluate(orderId).observe(this, Observer {
            try {
                if (it != null && it.code == "0000") {
                    commitData.logisticsGrade = it.data.logisticsGrade
                    commitData.merchantId = it.data.merchantId
                    // An empty merchant grade defaults to "5.0", while logisticsGrade is copied as
                    // it is.
                    commitData.merchantGrade = if (it.data.merchantGrade.isEmpty()) "5.0" else it.data.merchantGrade
                    commitData.merchantName = it.data.merchantName
                    commitData.isEvaluate = it.data.isEvaluate
                    commitData.deliveryType = it.data.deliveryType
                    evaluateLoaded = true
                    // Only deliveryType "1" shows the logistics label and rating bar, and every
                    // other value hides both.
                    if (it.data.deliveryType == "1") {
                        tv_trans.visibility = View.VISIBLE
                        trans_rank.visibility = View.VISIBLE
                    } else {
                        tv_trans.visibility = View.GONE
                        trans_rank.visibility = View.GONE
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This runs whatever the outcome, so loading ends even when evaluateLoaded stays
            // false.
            loadingSuccess(ll_content)
        })
    }

    private fun addComment(content: String){
        loading()
        commitData.orderId = orderId
        commitData.commodityName = commodityName
        commitData.commodityId = commodityId
        commitData.commodityPhoto = commodityPhoto
        commitData.evaluationContent = content
        // When no avatar is set yet, a fixed default image path is used.
        if (commitData.userPhoto.isNullOrEmpty()) {
            commitData.userPhoto = "http://shop.example/userfiles/1/images/cms/article/2019/08/20200611124740.png"
        }
        viewModel.addCommentInfo(commitData).observe(this, Observer {
            if (it != null) {
                // Any message from the server is shown, whether or not the submit succeeded.
                it.msg?.let { it1 -> ToastUtils.showShort(it1) }
            }

            // Loading ends before the code is checked, so on any code other than "0000" the screen
            // stays open and the user can publish again.
            finishLoading()
            if (it != null && it.code == "0000") {
                finish()
            }
        })
    }
}
