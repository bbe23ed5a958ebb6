/*
 * Runs the invite-friends campaign screen: it binds three lists to their adapters, starts two
 * view-model requests and fills the lists, counters and banner from the results as they arrive.
 * The view model and adapters are created lazily on first use, and each observer writes only to
 * its own views. The campaign callback shows a loading state over the content until its result has
 * been handled. The share button sends a mini-program path built from the current user's id, and a
 * tappable span in the notice text opens the new-person gift screen.
 */
package com.company.xiaojiuwo.ui.inventgift.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.inventgift.adapter.InventGiftContentAdapter
import com.company.xiaojiuwo.ui.inventgift.adapter.InventGiftHasInventAdapter
import com.company.xiaojiuwo.ui.inventgift.adapter.InventGiftListAdapter
import com.company.xiaojiuwo.ui.inventgift.entity.request.InventGiftBean
import com.company.xiaojiuwo.ui.inventgift.viewmodel.InventGiftViewModel
import com.company.xiaojiuwo.ui.newpersongift.ui.NewPersonGiftActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_invent_gift.*

import java.text.SimpleDateFormat
import java.util.Date

class InventGiftActivity : BaseActivity() {
    /**
     * Created on first access, which is the request started at the end of init.
     */
    private val viewModel by lazy { InventGiftViewModel() }
    /**
     * Adapters start empty and are filled only by setNewData calls in the request callbacks below.
     */
    private val contentAdapter: InventGiftContentAdapter by lazy { InventGiftContentAdapter() }
    private val hasInventAdapter: InventGiftHasInventAdapter by lazy { InventGiftHasInventAdapter() }
    private val inventListAdapter: InventGiftListAdapter by lazy { InventGiftListAdapter() }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this,R.color.color_2AC3E2,true)
    }
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun init() {
        initGiftDesc()
        // Adapters are attached before the requests start, so the callbacks fill lists that are
        // already bound to their views.
        rc_invent_list.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rc_invent_list.adapter = inventListAdapter
        // The invited-users row scrolls sideways, while the ranking and content lists scroll
        // vertically.
        rc_has_invent.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        rc_has_invent.adapter = hasInventAdapter
        rc_content.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rc_content.adapter = contentAdapter
        getInviteActivity()
        getInvitedUsersRankingList()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar){
            finish()
        }
        tv_share_invent.setOnClickListener{
            // The path is built from the current user's id, so each user shares their own link.
            WeChatManager.shareToWeChatMiniProgram(nest_scroll,H5Config.getInventGiftPath(UserInfoManager.getUserId()),"您的好友已送您299元优惠券,请即刻领取","")
        }
    }

    private fun initGiftDesc() {
        val spannableString =
            SpannableString("如果您未在小酒喔快喝下过单，您将无法享受此活动带来的优惠，但可以参加新人礼哟")
        val underlineSpan = UnderlineSpan()
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_FF1A1A))

        // Tapping the span opens NewPersonGiftActivity with a fixed type of "1" and a fixed
        // activityId extra.
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        this@InventGiftActivity,
                        NewPersonGiftActivity::class.java
                    ).putExtra("type","1").putExtra("activityId","d8ca6247e0f34c6e910a9516805e45c6")
                )
            }
        }
        // The clickable part is the three characters before the final one
        spannableString.setSpan(
            underlineSpan,
            spannableString.length - 4,
            spannableString.length - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Uses the same range as the underline, so the underline, the click target and the colour
        // cover the same characters; for a length L the range is L-4 up to, but not including,
        // L-1.
        spannableString.setSpan(
            clickSpan,
            spannableString.length - 4,
            spannableString.length - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The inclusive start only matters if text were inserted later; the string is not edited
        // after this, so the coloured range matches the other two spans.
        spannableString.setSpan(
            colorSpan,
            spannableString.length - 4,
            spannableString.length - 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv_attention_desc.text = spannableString
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // span stays inert.
        tv_attention_desc.movementMethod = LinkMovementMethod.getInstance()
    }

    @SuppressLint("SetTextI18n")
    private fun getInviteActivity() {
        // loadingSuccess at the end of the observer runs after the try block, so the loading state
        // clears on success, on a non-"0000" code and after a caught exception.
        loading(ll_content)
        viewModel.inviteActivity(Gson().toJson(InventGiftBean())).observe(this, Observer {
            try {
                // A null result or any code other than "0000" skips all text updates and only sets
                // the default banner.
                if(it?.code == "0000"){
                    contentAdapter.setNewData(it.data.avtivityContent)
                    // An empty or null ranking shows the count alone; userNum 3 with ranking "5"
                    // shows both the count and the rank.
                    if(it.data.ranking.isNullOrEmpty()){
                        tv_invent_count.text = "已邀请${it.data.userNum}人"
                    }else{
                        tv_invent_count.text = "已邀请${it.data.userNum}人 当前排名第${it.data.ranking}名"
                    }
                    tv_jieduan.text = "${it.data.stageNum}阶段-"
                    tv_next_invent.text = "再邀请${it.data.userNumNext}人得${it.data.couponNum}元优惠券"

                    hasInventAdapter.setNewData(it.data.userList)
                    tv_user_coupon.text = "x${it.data.userHaveCoupon}元"

                    tv_1_2.text = "${it.data.startTime}~${it.data.endTime}"

                    // The banner shows the active image while endTime is after the current time
                    // and the finished image otherwise; an endTime that fails to parse falls back
                    // to the active image.
                    try {
                        if(simpleDateFormat.parse(it.data.endTime).time>Date().time){
                            iv_invent_top.setImageResource(R.mipmap.invent_gift_iv)
                        }else{
                            iv_invent_top.setImageResource(R.mipmap.new_person_finish)
                        }

                    }catch (e:Exception){
                        iv_invent_top.setImageResource(R.mipmap.invent_gift_iv)
                    }
                }else{
                    iv_invent_top.setImageResource(R.mipmap.invent_gift_iv)
                }
            }catch (e : Exception){
                // Views set before the failing line keep their new values, because the exception
                // only stops the remaining updates.
                e.printStackTrace()
            }
            loadingSuccess(ll_content)
        })
    }

    private fun getInvitedUsersRankingList() {
        // This request has no loading state, and a non-success result leaves the ranking list
        // unchanged.
        viewModel.invitedUsersRankingList().observe(this, Observer {
            if(it?.code == "0000"){
                inventListAdapter.setNewData(it.data.list)
            }
        })
    }

    /**
     * The pattern must match the endTime strings for the banner check to work; the field is set
     * during construction, before any observer can use it.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    override fun setContentView(): Int {
        return R.layout.activity_invent_gift
    }
}
