/*
 * Feedback screen with a text box, a live character counter and a submit button. Submitting sends
 * the trimmed text through FeedBackViewModel while a loading indicator shows. Any message in the
 * server's reply is toasted, and the screen closes only when the reply code is "0000".
 */
package com.company.xiaojiuwo.ui.feedback.ui

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.feedback.entity.request.FeedbackBean
import com.company.xiaojiuwo.ui.feedback.viewmodel.FeedBackViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity(){

    val viewModel: FeedBackViewModel by lazy { FeedBackViewModel() }

    override fun setContentView(): Int = R.layout.activity_feedback

    override fun init() {

    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(findViewById(R.id.toolbar)){
            finish()
        }

        et_feed.addTextChangedListener(object :TextWatcher{

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs after every edit, so typing twelve characters shows "(12/50)".
                tv_num.text = "(${s?.length}/50)"
            }
        })

        tv_feed.setOnClickListener {
            // Trimming means input of only spaces counts as empty and is refused with a toast
            // before any request is made.
            val content = et_feed.text.toString().trim()
            if(content.isEmpty()){
                ToastUtils.showShort("请输入反馈内容")
                return@setOnClickListener
            }
            feedBack(content)
        }
    }

    private fun feedBack(content: String) {
        loading()
        // Each tap builds a new LiveData and an observer bound to this activity's lifecycle; name
        // and phone come from the bean's defaults.
        viewModel.feedBack(FeedbackBean(content = content)).observe(this, Observer {
            finishLoading()
            try {
                it?.msg?.let { it1 -> ToastUtils.showShort(it1) }
                if(it?.code == "0000"){
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
}
