/*
 * Shows one gift card's detail and lets the user either reveal its pickup code or send the card to
 * a friend over WeChat. init reads the gift id from the intent and loads the detail, which stores
 * orderId and state in fields and picks which of three state layouts is visible. The click
 * handlers read those fields later, so they rely on the detail load having finished, and state is
 * empty before that. Each network call returns a LiveData observed against this activity, and code
 * "0000" counts as success.
 */
package com.company.xiaojiuwo.ui.mygiftcard.ui.activity

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.mygiftcard.adapter.MyGiftDetailAdapter
import com.company.xiaojiuwo.ui.mygiftcard.entity.request.MyGiftCardBlessingBean
import com.company.xiaojiuwo.ui.mygiftcard.entity.request.MyGiftCardCheckCodeBean
import com.company.xiaojiuwo.ui.mygiftcard.entity.request.MyGiftCardDetailBean
import com.company.xiaojiuwo.ui.mygiftcard.viewmodel.MyGiftCardViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_my_gift_detail.*

class MyGiftCardDetailActivity : BaseActivity() {
    private val viewModel: MyGiftCardViewModel by lazy {
        MyGiftCardViewModel()
    }
    private val adapter by lazy { MyGiftDetailAdapter() }
    // Filled from the detail response and passed to the pickup-code screen; empty until the load
    // succeeds.
    var orderId = ""
    // Holds the card's state from the detail response: "1", "2" and "3" pick the visible layout,
    // and "2" opens the code without the confirmation dialog.
    var state = ""
    var giftId = ""
    override fun setContentView(): Int = R.layout.activity_my_gift_detail

    override fun init() {
        rc_gift_card.layoutManager = GridLayoutManager(this, 3)
        rc_gift_card.adapter = adapter
        giftId = intent.getStringExtra("id")
        // Shows the intent's name at once; the detail response overwrites it when it arrives.
        tv_trans_info.text = intent.getStringExtra("sendCardName")
        getGiftCardDetail(giftId)
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        //查看提取码
        tv_check_code.setOnClickListener {
            // State "2" opens the pickup-code list directly with false; any other value, including
            // the empty one before loading ends, asks for confirmation first and then creates the
            // code.
            if (state == "2") {
                RouterManager.routerToPickUpCodeShopListActivity(this, orderId, false)
            } else {
                CommonDialog.start(this,
                    "提示",
                    "查看提取码后将不可分享、转赠,只能自己使用,确定查看取货码吗?",
                    "确定",
                    "取消",
                    View.OnClickListener {
                        createCode(giftId)

                    })
            }
        }
        //点击查看提取码
        tv_check_num_2.setOnClickListener {
            // Reuses the other button's handler so both follow the same state check.
            tv_check_code.performClick()
        }

        //转给朋友
        tv_to_friend.setOnClickListener {
            val blessingStr = et_blessing.text.toString().trim()
            createBlessing(this.giftId, blessingStr)
        }

    }

    /**
     * Loads the gift card detail
     */
    private fun getGiftCardDetail(giftId: String) {
        loading(ll_content)
        viewModel.giftCardDetail(MyGiftCardDetailBean(giftId)).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    // A missing data payload throws here and ends in the catch, which shows the
                    // failure state.
                    val data = it.data?.data!!
                    this.orderId = data.orderId
                    tv_trans_info.text = data.sendCardName
                    state = data.state
                    // A state other than 1, 2 or 3 leaves all three layouts as they were.
                    if (state == "1") {
                        co_state_1.visibility = View.VISIBLE
                        co_state_2.visibility = View.GONE
                        co_state_3.visibility = View.GONE
                    } else if (state == "2") {
                        co_state_2.visibility = View.VISIBLE
                        co_state_1.visibility = View.GONE
                        co_state_3.visibility = View.GONE
                    } else if (state == "3") {
                        co_state_3.visibility = View.VISIBLE
                        co_state_2.visibility = View.GONE
                        co_state_1.visibility = View.GONE
                    }
                    // Short lists get fewer columns, so 2 items give a 2-column grid that fills
                    // the row, while 3 or more keep 3 columns.
                    if (data.orderList.orderDetail.size < 3) {
                        rc_gift_card.layoutManager = GridLayoutManager(this, data.orderList.orderDetail.size)
                    } else {
                        rc_gift_card.layoutManager = GridLayoutManager(this, 3)
                    }
                    adapter.setNewData(data.orderList.orderDetail)
                    loadingSuccess(ll_content)
                } else {
                    loadingFail(ll_content, it!!.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loadingFail(ll_content)
            }
        })
    }

    /**
     * create take delivery code
     */
    fun createCode(giftId: String) {
        loading()
        viewModel.isCreateCode(MyGiftCardCheckCodeBean(giftId)).observe(this, Observer {
            finishLoading()
            // The server message is toasted whether or not the call succeeded.
            it?.msg?.let { msg -> ToastUtils.showShort(msg) }
            if (it?.code == "0000") {
                // Unlike the direct route for state 2, this passes true once the code is created,
                // then closes the detail screen.
                RouterManager.routerToPickUpCodeShopListActivity(this, orderId, true)
                finish()
            }
        })
    }

    /**
     * create blessing
     */
    private fun createBlessing(giftId: String, blessing: String) {
        viewModel.createBlessing(MyGiftCardBlessingBean(giftId, blessing)).observe(this, Observer {
            it?.msg?.let { msg -> ToastUtils.showShort(msg) }
            if (it?.code == "0000") {
                // The mini-program path carries the user id, gift id and blessing, and the screen
                // closes right after the share starts.
                WeChatManager.shareToWeChatMiniProgram(co_desc_share,
                    H5Config.getGiftCardSendPath(UserInfoManager.userId, giftId, blessing),
                    "您的好友已赠送您一张礼品卡请注意查收!",
                    "")
                finish()
            }
        })
    }

}
