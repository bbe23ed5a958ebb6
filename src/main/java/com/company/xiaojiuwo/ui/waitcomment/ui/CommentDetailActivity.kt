/*
 * Shows the details of one evaluation. init reads the "evaluateId" extra and passes it to
 * getEvaluationDetail, which asks WaitCommentModel for the detail and observes the result. When
 * the response code is "0000", it fills in the product image, avatar, name, phone, text, time and
 * rating. The content area stays in its loading state until the observer fires.
 */
package com.company.xiaojiuwo.ui.waitcomment.ui

import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.waitcomment.viewmodel.WaitCommentModel
import kotlinx.android.synthetic.main.activity_comment_detail.*

class CommentDetailActivity : BaseActivity() {
    val viewModel: WaitCommentModel by lazy { WaitCommentModel() }
    var evaluateId: String = ""

    override fun init() {
        // If the extra is missing, evaluateId stays empty and the request is still sent with "".
        if (intent.getStringExtra("evaluateId") != null) {
            evaluateId = intent.getStringExtra("evaluateId")!!
        }

        getEvaluationDetail(evaluateId)
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_comment_detail
    }

    private fun getEvaluationDetail(evaluateId: String) {
        loading(ll_content)
        viewModel.evaluationDetail(evaluateId).observe(this, Observer {
            try {
                if (it != null && it.code == "0000") {
                    val evaluateInfo = it.data.evaluateInfo
                    // The commodity photo is a relative path joined onto a fixed host prefix,
                    // while userPhoto is loaded exactly as given.
                    Glide.with(this).load("http://shop.example/${evaluateInfo.commodityPhoto}").into(iv_product)
                    Glide.with(this).load(evaluateInfo.userPhoto).into(iv_head)
                    tv_name.text = evaluateInfo.communityName
                    tv_phone.text = evaluateInfo.userPhone
                    tv_desc.text = evaluateInfo.evaluationContent
                    tv_time.text = evaluateInfo.createTime
                    // A null or empty grade shows zero stars, and "4.5" becomes 4.5f. A
                    // non-numeric grade throws, and the catch below handles it, so the fields
                    // already set stay filled.
                    estimate_rank.rating = if (evaluateInfo.communityGrade.isNullOrEmpty()) 0.0f else evaluateInfo.communityGrade.toFloat()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This runs after success, failure or a caught exception, so the loading view is
            // always dismissed.
            loadingSuccess(ll_content)
        })
    }
}
