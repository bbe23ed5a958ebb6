/*
 * Shows a price-cutting activity, or one user's cut order, for a product, and sets up the buttons
 * that join, share, help cut or pay. init reads the intent extras and loads either the activity
 * detail (no orderId) or the order detail. Each response handler fills the product, price, stock
 * and helper views, sets the sign-up, self and ended flags, then calls buttonState. buttonState
 * turns those flags and the record's state, column1 and commNum values into labels, clickability,
 * the leftTag/rightTag codes and up to two RxJava countdowns. Joining or helping disposes the
 * running countdowns and reloads the order detail; onDestroy disposes them as well.
 */
package com.company.xiaojiuwo.ui.cutprice.ui

import android.text.Html
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.cutprice.adapter.CutDetailPicAdapter
import com.company.xiaojiuwo.ui.cutprice.adapter.CutPriceMoneyAdapter
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutDetailBean
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutForFriendBean
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutJustAttentionBean
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutOrderDetailBean
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutPayNowBean
import com.company.xiaojiuwo.ui.cutprice.entity.response.CommModel
import com.company.xiaojiuwo.ui.cutprice.viewmodel.CutPriceViewModel
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.TitleBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_cut_active_detail.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class CutActiveChangeDetailActivity : BaseActivity() {
    /**
     * Countdown to activity expiry, started by timeCount. It is disposed when it reaches zero,
     * before a reload, and in onDestroy.
     */
    var subscribe: Disposable? = null
    /**
     * Countdown to the payment deadline, started by cuttimeCount and disposed at the same points
     * as subscribe.
     */
    var cutsubscribe: Disposable? = null
    //帮帮砍的订单id
    var helpOrderIdString: String? = null

    private val viewModel: CutPriceViewModel by lazy { CutPriceViewModel() }
    /**
     * Holds the detail picture URLs built by the loaders.
     */
    private val adapter: CutDetailPicAdapter by lazy { CutDetailPicAdapter(R.layout.item_cut_price_pic) }
    /**
     * Holds the helper records of the loaded order.
     */
    private val cutAdapter: CutPriceMoneyAdapter by lazy { CutPriceMoneyAdapter(R.layout.item_cut_price_user) }
    /**
     * The three flags below are read by buttonState. Both loaders set them just before calling it,
     * so they describe the record that was just loaded.
     */
    var _isSignUp = false
    var _isMySelf = false
    /**
     * True once the current time has passed the loaded record's expirationTime.
     */
    var isEndActive = false
    /**
     * Current price passed to the pay screen. It stays -1 until a loaded realTimePrice parses as a
     * number. If a later parse fails, it keeps the previous value.
     */
    private var realTimePrice = -1f
    override fun setContentView(): Int {
        return R.layout.activity_cut_active_detail
    }

    override fun init() {
        rc_cut.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_cut.adapter = cutAdapter
        // Both scroll directions are disabled, so the picture list does not scroll by itself.
        rc_pic.layoutManager = object : LinearLayoutManager(this, VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }

        }
        rc_pic.adapter = adapter

        // A missing extra becomes an empty string, so the choice below only has to test for
        // emptiness. With no orderId the activity detail is loaded; with one, that order is loaded
        // directly.
        this.activityId = intent.getStringExtra("activityId") ?: ""
        this.skuId = intent.getStringExtra("skuId") ?: ""
        this.orderId = intent.getStringExtra("orderId") ?: ""
        this.userId = intent.getStringExtra("userId") ?: ""
        if (orderId.isEmpty()) {
            getCutActiveDetail()
        } else {
            getCutOrderDetail()
        }

    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.color_0085f6, true)
    }



    override fun setListener() {
        super.setListener()
        val toolbar = findViewById<TitleBar>(R.id.toolbar)
        TitleBarManager.backListener(toolbar) {
            finish()
        }

        // leftTag is set by buttonState or by the join-prompt branch. 0 joins, 1 shares this order
        // to a WeChat mini program page built from the user id and orderId, and 3 cuts for the
        // order's owner. Any other value does nothing.
        tv_invent_or_cut.setOnClickListener {
            if (leftTag == 0) {
                justAttention()
            } else if (leftTag == 1) {
                WeChatManager.shareToWeChatMiniProgram(
                    top_info, H5Config.getCutPricePath(UserInfoManager.getUserId(), this.orderId),
                    "邀请好友", ""
                )
            } else if (leftTag == 3) {
                cutPriceForFriend()
            }
        }
        // rightTag picks the action: 2 pays (after a confirm while friends can still cut), 4 joins
        // the activity, 5 opens the viewer's own order.
        tv_to_pay.setOnClickListener(CutActiveChangeDetailClickListener(this))
    }

    /**
     * activityId, skuId and orderId start from the extras and are overwritten from each loaded
     * record, so later requests use the values the server returned.
     */
    private var activityId: String = ""
    private var skuId: String = ""
    var orderId: String = ""
    var userId: String = ""
    /**
     * Holds the loaded record's state string; cutPayNow clears it after a successful pay request.
     */
    var cuttentState = ""

    /**
     * Loads the activity for activityId and skuId. The response has two shapes: with commModel it
     * carries an order and is rendered like an order; without it, only the activity is shown, with
     * a join button.
     */
    private fun getCutActiveDetail() {
        // The helper list and its title start hidden and are shown again only when the record
        // brings a helper list.
        loading(ll_content)
        rc_cut.visibility = View.GONE
        tv_list_cut.visibility = View.GONE
        viewModel.cutDetailInfo(CutDetailBean(activityId, skuId)).observe(this, Observer {
            try {
                // "0000" is the success code checked by every response handler here. Any other
                // code leaves the views unchanged.
                if (it != null && it.code == "0000") {
                    if (it?.data?.commModel != null) {
                        tv_no_attention_info.visibility = View.GONE
                        //商品活动信息
                        val commModel = it?.data?.commModel
                        this.activityId = commModel.activityId
                        this.skuId = commModel.skuId
                        this.orderId = commModel.orderId
                        cuttentState = commModel.state
                        //商品Logo
                        Glide.with(this).load("http://images.example/${commModel.imageUrl}").into(iv_product)
                        ///用户图
                        Glide.with(this).load(commModel.wxAvatarUrl).into(iv_user_head)
                        //活动信息
                        tv_active_info.text = commModel.column2
                        //用户信息
                        tv_name.text = commModel.userName
                        //帮砍人数
                        tv_help_num.text = "帮助人数:${commModel.helpTimes}人"
                        //原价
                        tv_original_price.text = "原价:${commModel.unitPrice}元"
                        // 现价
                        tv_now_price.text = "现价:${commModel.realTimePrice}元"
                        //底价
                        tv_floor_price.text = "底价:${commModel.floorPrice}元"
                        //判断进度条
                        try {
                            // Only this parse is guarded. The progress calculation below parses
                            // the same fields again without a guard.
                            realTimePrice = commModel.realTimePrice.toFloat()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Percent of the possible cut already taken. For example, unitPrice 100,
                        // realTimePrice 70 and floorPrice 40 give (100-70)/(100-40)*100 = 50. A
                        // non-numeric price throws into the outer catch, so the views after this
                        // line are not filled.
                        progress.progress =
                            ((commModel.unitPrice.toFloat() - commModel.realTimePrice.toFloat()) / (commModel.unitPrice
                                .toFloat() - commModel.floorPrice.toFloat()) * 100).toInt()

                        //库存
                        tv_score_count.text= Html.fromHtml("<span>库存"+"<span style='color:#FF1A1A;'>" + commModel.powerFrequency + "</span>"+"件</span>")
                        //剩余件数
                        tv_last.text = Html.fromHtml("<span>剩余"+"<span style='color:#FF1A1A;'>" + commModel.commNum + "</span>"+"件</span>")
                        //活动期限
                        tv_time.text =
                            "活动期限:${dataFormat.format(commModel.createTime)}至${dataFormat.format(commModel.expirationTime)}"

                        cutAdapter.setNewData(commModel.activityHelpRecordList)

                        // Only a null list keeps the helper section hidden. An empty list still
                        // shows the title here, while getCutOrderDetail tests the size.
                        if (commModel.activityHelpRecordList != null) {
                            rc_cut.visibility = View.VISIBLE
                            tv_list_cut.visibility = View.VISIBLE
                        }

                        // Builds the picture URLs from up to five detail photo fields, skipping
                        // empty ones. With only photos 1 and 3 set, the list holds two URLs in
                        // that order.
                        val list = ArrayList<String>()
                        if (commModel.detailsPhoto1 != "") {
                            list.add("http://images.example/${commModel.detailsPhoto1}")
                        }
                        if (commModel.detailsPhoto2 != "") {
                            list.add("http://images.example/${commModel.detailsPhoto2}")
                        }
                        if (commModel.detailsPhoto3 != "") {
                            list.add("http://images.example/${commModel.detailsPhoto3}")
                        }
                        if (commModel.detailsPhoto4 != "") {
                            list.add("http://images.example/${commModel.detailsPhoto4}")
                        }
                        if (commModel.detailsPhoto5 != "") {
                            list.add("http://images.example/${commModel.detailsPhoto5}")
                        }
                        adapter.setNewData(list)
                        // Both flags and isEndActive must be set before buttonState, which reads
                        // them.
                        _isSignUp = true
                        _isMySelf = commModel?.userMobile == UserInfoManager.getPhone()
                        // expirationTime is compared with currentTimeMillis, so both are epoch
                        // milliseconds. Any positive difference means the activity has ended.
                        isEndActive = System.currentTimeMillis() - commModel.expirationTime > 0
                        // Passing an empty helperId makes buttonState give a non-owner viewer
                        // rightTag 4.
                        buttonState(commModel, it.data.isUserId, "")
                    } else {
                        // No order record: only the join button is shown, with leftTag 0. The
                        // activity's own fields and the current user's avatar and nickname fill
                        // the page.
                        tv_invent_or_cut.visibility = View.VISIBLE
                        tv_invent_or_cut.text = "立即参与"
                        tv_to_pay.visibility = View.GONE
                        leftTag = 0
                        val data = it.data
                        tv_no_attention_info.visibility = View.VISIBLE
                        // Takes the part of endTime before the first space, which drops the time
                        // of day from a date-time string.
                        tv_no_attention_info.text = "${data.endTime.split(" ")[0]}后活动结束"
                        this.activityId = data.activityId
                        this.skuId = data.skuId

                        //商品Logo
                        Glide.with(this).load("http://images.example/${data?.commActivityPhoto}").into(iv_product)
                        ///用户图
                        Glide.with(this).load(UserInfoManager.getUserAvatarUrl()).into(iv_user_head)
                        //活动信息
                        tv_active_info.text = data.commActivityName
                        //用户信息
                        tv_name.text = UserInfoManager.getNickname()
                        //帮砍人数
                        tv_help_num.text = "帮助人数:0人"
                        //原价
                        tv_original_price.text = "原价:${data.unitPrice}元"
                        // 现价
                        tv_now_price.text = "现价:${data.unitPrice}元"
                        //底价
                        tv_floor_price.text = "底价:${data?.floorPrice}元"
                        //判断进度条
                        progress.progress =
                            ((data.unitPrice.toFloat() - data.unitPrice.toFloat()) / (data.unitPrice
                                .toFloat() - data.floorPrice.toFloat()) * 100).toInt()

                        //库存
                        tv_score_count.text=Html.fromHtml("<span>库存"+"<span style='color:#FF1A1A;'>" + data.powerFrequency + "</span>"+"件</span>")
                        //剩余件数
                        tv_last.text =Html.fromHtml("<span>剩余"+"<span style='color:#FF1A1A;'>" + data.commNum + "</span>"+"件</span>")

                        // With zero stock the join button gets the disabled background and stops
                        // taking clicks. commNum must parse as an Int; otherwise the catch skips
                        // the rest of this branch.
                        if (data.commNum.toInt() == 0) {
                            tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
                            tv_invent_or_cut.isClickable = false
                        }
                        //活动期限
                        tv_time.text = "活动期限:" + data.beginTime.split(" ")[0] + "至" + data.endTime.split(" ")[0]


                        val list = ArrayList<String>()
                        if (data.detailsPhoto1 != "") {
                            list.add("http://images.example/${data.detailsPhoto1}")
                        }
                        if (data.detailsPhoto2 != "") {
                            list.add("http://images.example/${data.detailsPhoto2}")
                        }
                        if (data.detailsPhoto3 != "") {
                            list.add("http://images.example/${data.detailsPhoto3}")
                        }
                        if (data.detailsPhoto4 != "") {
                            list.add("http://images.example/${data.detailsPhoto4}")
                        }
                        if (data.detailsPhoto5 != "") {
                            list.add("http://images.example/${data.detailsPhoto5}")
                        }
                        adapter.setNewData(list)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This runs after the try/catch, so the loading state ends even when rendering threw.
            loadingSuccess(ll_content)
        })
    }

    /**
     * Default matches the owner's left button, which shares.
     */
    var leftTag = 1

    /**
     * Read by the right button's listener; buttonState sets it to 2, 4 or 5.
     */
    var rightTag = 2

    /**
     * Counts down data milliseconds once per second on the main thread. The first tick comes one
     * second after subscribing and subtracts 1000 before showing anything. So data 3500 shows
     * 2500, then 1500, then 500, and disposes on the fourth tick. TimeUtils.timeLimitHasDay splits
     * the remainder into day, hour, minute and second strings. Hour, minute and second values
     * below 10 get a leading zero.
     */
    private fun timeCount(data: Long) {
        var datas = data
        subscribe = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            datas -= 1000
            // At zero the last values shown stay on screen, and the subscription disposes itself
            // through the field it was stored in.
            if (datas <= 0) {
                subscribe?.dispose()
                return@subscribe
            }
            val list = TimeUtils.timeLimitHasDay(datas)
            tv_day.text = list[0].toInt().toString()
            tv_hour.text = if (list[1].toInt() < 10) "0${list[1]}" else list[1].toInt().toString()
            tv_minute.text = if (list[2].toInt() < 10) "0${list[2]}" else list[2].toInt().toString()
            tv_second.text = if (list[3].toInt() < 10) "0${list[3]}" else list[3].toInt().toString()
        }
    }

    /**
     * Same one-second countdown, for the payment deadline. TimeUtils.cutTimeLimit returns only
     * hours, minutes and seconds, so each tick hides the day views and switches the caption to the
     * payment-timeout text.
     */
    private fun cuttimeCount(data: Long) {
        var datas = data
        cutsubscribe = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            datas -= 1000
            if (datas <= 0) {
                cutsubscribe?.dispose()
                return@subscribe
            }
            val list = TimeUtils.cutTimeLimit(datas)
            ll_last_time.visibility = View.VISIBLE
            tv_day_info.visibility = View.GONE
            tv_day.visibility = View.GONE
            tv_hour.text = if (list[0].toInt() < 10) "0${list[0]}" else list[0].toInt().toString()
            tv_minute.text = if (list[1].toInt() < 10) "0${list[1]}" else list[1].toInt().toString()
            tv_second.text = if (list[2].toInt() < 10) "0${list[2]}" else list[2].toInt().toString()
            tv_desc_info.text = "后支付超时"
        }
    }

    /**
     * Disposes both countdowns so their ticks stop writing to the views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (subscribe != null && subscribe!! != null) {
            subscribe?.dispose()
        }
        if (cutsubscribe != null && cutsubscribe!! != null) {
            cutsubscribe?.dispose()
        }
    }

    /**
     * Turns the loaded record into button text, backgrounds, clickability and the leftTag/rightTag
     * codes. The checks run in order and later ones overwrite earlier ones, so the owner and
     * non-owner blocks set the final look whenever commNum is not zero. state, column1 and commNum
     * are parsed with toInt at each check; a non-numeric value throws to the caller's catch and
     * leaves the rest unset. helperId only matters for a viewer who is not the owner.
     */
    private fun buttonState(detail: CommModel, isUserId: String, helperId: String?) {
        //已报名且活动已结束
        if (_isSignUp && isEndActive) {
            tv_invent_or_cut.text = "喊好友砍一刀"
            tv_invent_or_cut.isClickable = false
            tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
        }
        // These column1 and state values make the pay button unclickable, with the disabled
        // background. The owner block checks the same list again.
        if (detail.column1.toInt() == 3 || detail.state.toInt() == 3 || detail.state.toInt() == 4 ||
            detail.state.toInt() == 7 || detail.state.toInt() == 60 || detail.state.toInt() == 63 ||
            detail.state.toInt() == 61 || detail.state.toInt() == 62 || detail.state.toInt() == 64) {
            tv_to_pay.text = "立即支付"
            tv_to_pay.isClickable = false
            tv_to_pay.setBackgroundResource(R.mipmap.canot_cut)
        }
        if (!_isSignUp && !isEndActive && detail.commNum.toInt() > 0) {
            tv_invent_or_cut.text = "立即参与"
            tv_no_attention_info.visibility = View.VISIBLE
            tv_no_attention_info.text = "${detail.expiration_time}后活动结束"
            leftTag = 0
            tv_to_pay.visibility = View.GONE
            tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
        } else {
            tv_no_attention_info.visibility = View.GONE
        }

        //判断已经结束
        if (isEndActive || detail.commNum.toInt() == 0) {
            tv_invent_or_cut.text = "活动已结束"
            tv_invent_or_cut.isClickable = false
            tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
            tv_invent_or_cut.visibility = View.VISIBLE
            tv_to_pay.visibility = View.GONE
        }

        //本人且报名
        if (_isSignUp && _isMySelf) {
            // The owner's left button shares and the right button pays, unless the checks below
            // disable them.
            if (detail.commNum.toInt() != 0) {
                //喊好友砍一刀
                tv_invent_or_cut.text = "喊好友砍一刀"
                tv_invent_or_cut.setBackgroundResource(R.mipmap.cut_attend)
                tv_invent_or_cut.visibility = View.VISIBLE

                tv_to_pay.text = "立即支付"
                tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)
                tv_to_pay.visibility = View.VISIBLE

                leftTag = 1
                rightTag = 2

                //判断 现价 底价 不相等 并且狂砍一刀有效
                if (detail.realTimePrice.toFloat() != detail.floorPrice.toFloat() && detail.state.toInt() == 1
                    && detail.column1.toInt() == 1) {
                    // Cutting stays open only while the price is above the floor and both state
                    // and column1 equal 1.
                    tv_invent_or_cut.isClickable = true
                    tv_invent_or_cut.setBackgroundResource(R.mipmap.cut_attend)
                    tv_to_pay.text = "立即支付"
                    tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)
                }else{
                    tv_invent_or_cut.isClickable = false
                    tv_invent_or_cut.visibility= View.VISIBLE
                    tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
                }
                // Same value list as above. Here it also forces the pay button visible, and any
                // other value makes payment clickable again.
                if (detail.column1.toInt() == 3 || detail.state.toInt() == 3 || detail.state.toInt() == 4 ||
                    detail.state.toInt() == 7 || detail.state.toInt() == 60 || detail.state.toInt() == 63 ||
                    detail.state.toInt() == 61 || detail.state.toInt() == 62 || detail.state.toInt() == 64) {
                    tv_to_pay.text = "立即支付"
                    tv_to_pay.visibility=View.VISIBLE
                    tv_to_pay.setBackgroundResource(R.mipmap.canot_cut)
                    tv_to_pay.isClickable = false
                } else {
                    tv_to_pay.text = "立即支付"
                    tv_to_pay.isClickable = true
                    tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)
                }
            }
        }
        //不是本人
        if (_isSignUp && !_isMySelf) {
            // A viewer who is not the owner gets a help button on the left and, on the right,
            // either a join or a my-order button.
            if (detail.commNum.toInt() != 0) {
                tv_to_pay.visibility= View.VISIBLE
                tv_invent_or_cut.text = "帮Ta砍一刀"
                tv_invent_or_cut.visibility = View.VISIBLE
                tv_to_pay.text = "立即支付"
                tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)
                tv_invent_or_cut.setBackgroundResource(R.mipmap.cut_attend)
                tv_to_pay.isClickable = true
                tv_invent_or_cut.isClickable = true
                // leftTag 3 makes the left button cut for the owner. Below, it is clickable only
                // when isUserId is not 1, the price is above the floor, and state and column1 are
                // both 1.
                leftTag = 3
                //点进来的不是自己的订单时才可帮砍
                if (isUserId.toInt() != 1 && detail.realTimePrice.toFloat() != detail.floorPrice.toFloat() &&
                    detail.state.toInt() == 1 && (detail.state.toInt() == 1 && detail.column1.toInt() == 1)) {
                    tv_invent_or_cut.isClickable = true
                    tv_invent_or_cut.setBackgroundResource(R.mipmap.cut_attend)
                } else {
                    tv_invent_or_cut.isClickable = false
                    tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
                }
                // With no helpOrderId, rightTag 4 makes the right button join the activity.
                // With one, rightTag 5 opens the viewer's own order.
                if (helperId.isNullOrEmpty()) {
                    tv_to_pay.text = "我也来一单"
                    tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)
                    tv_to_pay.isClickable = true
                    rightTag = 4
                } else {
                    tv_to_pay.text = "我的砍价"
                    tv_to_pay.setBackgroundResource(R.mipmap.cut_pay)
                    rightTag = 5
                    tv_to_pay.isClickable = true
                }
            }
        }

        // The status label is hidden first. It is then shown for state 3 or 4, or for state 1 or 2
        // when column1 is not 1; there, column1 2 gives the cut-ended text and any other value
        // gives the payment-timeout text.
        tv_out_date_pay.visibility = View.GONE
        if (detail.state.toInt() == 3) {
            tv_out_date_pay.text = "已支付"
            tv_out_date_pay.visibility = View.VISIBLE
        }

        if (detail.state.toInt() == 4) {
            tv_out_date_pay.text = "已完成"
            tv_out_date_pay.visibility = View.VISIBLE
        }
        if ((detail.state.toInt() == 1 || detail.state.toInt() == 2) && detail.column1.toInt() != 1) {
            if (detail.column1.toInt() == 2) {
                tv_out_date_pay.text = "砍价结束"
                tv_out_date_pay.visibility = View.VISIBLE
            } else {
                tv_out_date_pay.text = "支付超时"
                tv_out_date_pay.visibility = View.VISIBLE
            }
        }

        //判断是否过期 的计时
        if (detail.state.toInt() == 1 && detail.column1.toInt() == 1 && detail.commNum.toInt() != 0) {
            // Milliseconds left until expirationTime. The countdown only starts while this is
            // positive.
            val l = detail.expirationTime - System.currentTimeMillis()
            if (l > 0) {
                ll_last_time.visibility = View.VISIBLE
                timeCount(l)
            }
        }
        //本人待支付时的支付倒计时(30分钟)
        if (detail.state.toInt() == 2 && detail.column1.toInt() == 1 && detail.userMobile == UserInfoManager
                .getPhone() && detail.commNum.toInt() != 0) {
            // The payment deadline is 30 minutes after changeTime, that is 30*1000*60 = 1,800,000
            // ms. A changeTime 12 minutes ago leaves 1,080,000 ms. This runs only for the owner,
            // matched by phone number.
            val l = detail.changeTime + 30 * 1000 * 60 - Date().time
            if (l > 0) {
                ll_last_time.visibility = View.VISIBLE
                cuttimeCount(l)
            }
        }
    }

    /**
     * Loads one order and renders it like the order branch of getCutActiveDetail. Unlike that
     * branch, it shows the app logo when the avatar fails to load, hides an empty helper list, and
     * passes helpOrderId to buttonState. justAttention and cutPriceForFriend call it again after
     * success, and each call overwrites the views filled before.
     */
    fun getCutOrderDetail() {
        loading(ll_content)
        tv_no_attention_info.visibility = View.GONE
        val cutOrderDetailBean = CutOrderDetailBean(orderId)
        // userId is added to the request only when the extra was given.
        if (userId.length>0){
            cutOrderDetailBean.userId =  userId
        }
        viewModel.cutOrderDetail(cutOrderDetailBean).observe(this, Observer {
            try {
                if (it != null && it.code == "0000") {
                    //商品活动信息
                    val commModel = it.data.commModel
                    this.activityId = commModel.activityId
                    this.skuId = commModel.skuId
                    this.orderId = commModel.orderId
                    cuttentState = commModel.state
                    try {
                        realTimePrice = commModel.realTimePrice.toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    //商品Logo
                    Glide.with(this).load("http://images.example/${commModel.imageUrl}").into(iv_product)
                    ///用户图
                    Glide.with(this).load(commModel.wxAvatarUrl).error(R.mipmap.app_logo).into(iv_user_head)
                    //活动信息
                    tv_active_info.text = commModel.column2
                    //用户信息
                    tv_name.text = commModel.userName
                    //帮砍人数
                    tv_help_num.text = "帮助人数:${commModel.helpTimes}人"
                    //原价
                    tv_original_price.text = "原价:${commModel.unitPrice}元"
                    // 现价
                    tv_now_price.text = "现价:${commModel.realTimePrice}元"
                    //底价
                    tv_floor_price.text = "底价:${commModel.floorPrice}元"
                    //判断进度条
                    progress.progress =
                        ((commModel.unitPrice.toFloat() - commModel.realTimePrice.toFloat()) / (commModel.unitPrice
                            .toFloat() - commModel.floorPrice.toFloat()) * 100).toInt()
                    //库存
                    tv_score_count.text=Html.fromHtml("<span>库存"+"<span style='color:#FF1A1A;'>" + commModel.powerFrequency + "</span>"+"件</span>")
                    //剩余件数
                    tv_last.text = Html.fromHtml("<span>剩余"+"<span style='color:#FF1A1A;'>" + commModel.commNum + "</span>"+"件</span>")
                    //活动期限
                    tv_time.text =
                        "活动期限:${dataFormat.format(commModel.createTime)}至${dataFormat.format(commModel.expirationTime)}"

                    cutAdapter.setNewData(commModel.activityHelpRecordList)
                    // The size is tested, so an empty helper list hides both the list and its
                    // title.
                    if (cutAdapter.data.size > 0) {
                        rc_cut.visibility = View.VISIBLE
                        tv_list_cut.visibility = View.VISIBLE
                    } else {
                        rc_cut.visibility = View.GONE
                        tv_list_cut.visibility = View.GONE
                    }
                    val list = ArrayList<String>()
                    if (commModel.detailsPhoto1 != "") {
                        list.add("http://images.example/${commModel.detailsPhoto1}")
                    }
                    if (commModel.detailsPhoto2 != "") {
                        list.add("http://images.example/${commModel.detailsPhoto2}")
                    }
                    if (commModel.detailsPhoto3 != "") {
                        list.add("http://images.example/${commModel.detailsPhoto3}")
                    }
                    if (commModel.detailsPhoto4 != "") {
                        list.add("http://images.example/${commModel.detailsPhoto4}")
                    }
                    if (commModel.detailsPhoto5 != "") {
                        list.add("http://images.example/${commModel.detailsPhoto5}")
                    }
                    adapter.setNewData(list)
                    // Set before buttonState as in the other loader. Ownership is decided by
                    // comparing the order's phone number with the logged-in user's.
                    _isSignUp = true
                    _isMySelf = commModel.userMobile == UserInfoManager.getPhone()
                    isEndActive = System.currentTimeMillis() - commModel.expirationTime > 0
                    // Kept as the viewer's own help order id. The same value also decides
                    // rightTag inside buttonState.
                    helpOrderIdString = it?.data?.helpOrderId
                    buttonState(commModel, it.data.isUserId, it.data.helpOrderId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loadingSuccess(ll_content)
        })
    }


    /**
     * Sends the pay-now request for orderId and toasts any message in the response. Only on code
     * "0000" does it clear cuttentState and open the pay screen.
     */
    fun cutPayNow() {
        viewModel.cutPayNow(CutPayNowBean(orderId)).observe(this, Observer {
            if (it != null) {
                if (it?.msg != null) {
                    ToastUtils.showShort(it.msg)
                }
            }
            if (it != null && it.code == "0000") {
                cuttentState = ""
                toPay()
            }
        })
    }

    /**
     * Joins the activity for activityId and skuId. On success, the returned orderId becomes this
     * page's order. Both countdowns are disposed so the reload does not leave a second timer
     * writing the same views, and then the order detail is reloaded.
     */
    fun justAttention() {
        viewModel.justAttention(CutJustAttentionBean(activityId, skuId)).observe(this, Observer {
            if (it != null && it.code == "0000") {
                this.orderId = it!!.data.orderId
                if (subscribe != null) subscribe?.dispose()
                cutsubscribe?.dispose()
                getCutOrderDetail()
            }
        })
    }

    /**
     * Cuts once on the order in orderId and toasts the server's message. On success the left
     * button is disabled at once, both countdowns are disposed, and the order is reloaded so the
     * price and helper list are read again.
     */
    private fun cutPriceForFriend() {
        viewModel.cutPriceForFriend(CutForFriendBean(orderId)).observe(this, Observer {
            if (it != null) {
                if (it?.msg != null) {
                    ToastUtils.showShort(it.msg)
                }
            }
            if (it != null && it?.code == "0000") {
                tv_invent_or_cut.isClickable = false
                tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
                if (subscribe != null) subscribe?.dispose()
                cutsubscribe?.dispose()
                getCutOrderDetail()
            }
        })
    }

    //支付
    fun toPay() {
        // Opens the pay screen with this orderId and realTimePrice, which is still -1 if no price
        // has parsed. The other arguments are fixed values.
        RouterManager.routerToPayActivity(this, this.orderId, "20", "", realTimePrice, -1, true)
    }

    /**
     * Formats createTime and expirationTime as year-month-day. Property initializers run during
     * construction, so it is ready before any response handler uses it.
     */
    var dataFormat = SimpleDateFormat("yyyy-MM-dd")
}
