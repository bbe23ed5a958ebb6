/*
 * Shows a group-buy checkout screen in one of two modes chosen by the "type" intent extra: type 0
 * loads an activity so the user can open a new group, and type 1 loads an existing instance so the
 * user can join it. init reads the extras and fetches details through GroupBuyViewModel, whose
 * LiveData results fill the product views. For an instance it also pads the member avatar list and
 * starts a one-second countdown. The pay button sends the create or join request for the same id
 * and, on success, routes to the payment screen with the returned order. Countdown subscriptions
 * collect in a CompositeDisposable that onDestroy clears.
 */
package com.company.xiaojiuwo.ui.groupbuy.ui.activity

import android.annotation.SuppressLint
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.groupbuy.adapter.GroupUserAdapter
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyActivityDetailBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyCreateInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyInstanceDetailBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyJoinInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyDetailEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyingInstanceDetailEntity
import com.company.xiaojiuwo.ui.groupbuy.viewmodel.GroupBuyViewModel
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupUserEntity
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_group_buy_pay.*

/**
 * 拼团支付页
 * 0：创建实例
 * 1：参与实例
 */
class GroupBuyPayActivity : BaseActivity() {
    /**
     * 类型
     */
    private var type = 0
    // Built on first use and shared by the detail, create and join requests below.
    private val viewModel: GroupBuyViewModel by lazy {
        GroupBuyViewModel()
    }
    /**
     * 用户头像
     */
    private val adapter: GroupUserAdapter by lazy {
        GroupUserAdapter()
    }
    /**
     * 活动id或者实例id
     */
    private var id = ""
    /**
     * 倒计时订阅
     */
    private val disposables = CompositeDisposable()

    // type defaults to 0 when the extra is absent. Any value other than 0 or 1 matches neither
    // branch, so nothing loads and the pay button does nothing. id holds an activity id for type 0
    // and an instance id for type 1.
    override fun init() {
        type = intent.getIntExtra("type", 0)
        id = intent.getStringExtra("id")
        // Avatars scroll horizontally in one row.
        rec_user.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rec_user.adapter = adapter
        when (type) {
            0 -> {
                ll_join.visibility = View.GONE
                tv_pay.text = "立即开团"
                groupBuyActivityDetail(id)
            }
            1 -> {
                ll_join.visibility = View.VISIBLE
                tv_pay.text = "立即参团"
                groupBuyInstanceDetail(id)
            }
        }
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        // Uses the same type and id read in init, so the create or join request targets what the
        // page displayed.
        tv_pay.setOnClickListener {
            when (type) {
                0 -> {
                    groupBuyingCreateInstance(id)
                }
                1 -> {
                    groupBuyingJoinInstance(id)
                }
            }
        }
    }

    /**
     * 活动详情
     */
    private fun groupBuyActivityDetail(activityId: String) {
        // The content area stays in its loading state until the observer below calls
        // loadingSuccess.
        loading(ll_content)
        viewModel.groupBuyActivityDetail(GroupBuyActivityDetailBean(activityId = activityId))
            .observe(this, Observer {
                try {
                    // Only ret 1 counts as success. A null response or any other ret leaves the
                    // views unfilled.
                    if (it != null && it.ret==1) {
                        setActivityData(it.data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs after success, failure or a caught exception alike, so the page never stays
                // stuck on loading once a response arrives.
                loadingSuccess(ll_content)
            })
    }

    /**
     * 实例详情
     */
    private fun groupBuyInstanceDetail(instance_id: String) {
        loading(ll_content)
        viewModel.groupBuyInstanceDetail(GroupBuyInstanceDetailBean(instanceId = instance_id))
            .observe(this, Observer {
                try {
                    if (it != null && it.ret==1) {
                        setData(it.data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                loadingSuccess(ll_content)
            })
    }

    /**
     * 设置活动数据
     */
    @SuppressLint("DefaultLocale")
    private fun setActivityData(data: GroupBuyDetailEntity.Data) {
        //商品图片
        Glide.with(this).load("http://shop.example/" + data.carouselPhoto1)
            .into(iv_image)
        //商品名称
        tv_name.text = data.commodityName
        //商品拼团价
        tv_group_price.text = "￥" + String.format("%.2f", data.activityPrice)
        //商品价格
        tv_price.text = "单买价" + String.format("%.2f", data.commodityPrice)
        tv_notice.text = data.activityRemark
    }

    /**
     * 设置数据
     */
    @SuppressLint("DefaultLocale")
    private fun setData(data: GroupBuyingInstanceDetailEntity.Data) {
        //商品图片
        Glide.with(this).load("http://shop.example/" + data.thumbPhoto)
            .into(iv_image)
        //商品名称
        tv_name.text = data.commodityName
        //商品拼团价
        tv_group_price.text = "￥" + String.format("%.2f", data.activityPrice)
        //商品价格
        tv_price.text = "单买价" + String.format("%.2f", data.commodityPrice)
        // surplus is the number of members still needed.
        tv_person_count.text = "还差" + data.surplus + "人拼团成功"
        //人头像
        val user = data.user
        (1..data.surplus).forEach { _ ->
            user.add(GroupUserEntity("", "", 0, 0))
        }
        adapter.setNewData(user)
        // The countdown is only set up in join mode, because only the instance details carry begin
        // and end dates.
        setResidueTime(data.instanceBeginDate, data.instanceEndDate)
        tv_notice.text = data.activityRemark
    }

    /**
     * 创建实例订单
     */
    private fun groupBuyingCreateInstance(activity_id: String) {
        loading()
        viewModel.groupBuyingCreateInstance(GroupBuyCreateInstanceBean(activityId = activity_id))
            .observe(this, Observer {
                // Closes the dialog before the result is checked, so it is dismissed on failure as
                // well as on success.
                finishLoading()
                if (it!=null&&it.ret == 1) {
                    // The order id and the whole response data go to the payment screen. This path
                    // passes "10" and the join path passes "11".
                    RouterManager.routerToPayActivity(
                        this,
                        it.data.orderId,
                        "10",
                        "",
                        -1.0f,
                        -1L,
                        false,
                        it.data
                    )
                } else {
                    // A null response, or an error without errmsg, shows no toast.
                    it?.errmsg?.let {
                        ToastUtils.showShort(it)
                    }
                }
            })
    }

    /**
     * 参与实例订单
     */
    private fun groupBuyingJoinInstance(instance_id: String) {
        loading()
        viewModel.groupBuyingJoinInstance(GroupBuyJoinInstanceBean(instanceId = instance_id))
            .observe(this, Observer {
                finishLoading()
                if (it!=null&&it.ret == 1) {
                    RouterManager.routerToPayActivity(
                        this,
                        it.data.orderId,
                        "11",
                        "",
                        -1.0f,
                        -1L,
                        false,
                        it.data
                    )
                } else {
                    it?.errmsg?.let {
                        ToastUtils.showShort(it)
                    }
                }
            })
    }

    /**
     * 设置倒计时
     */
    private fun setResidueTime(start: String, end: String) {
        // Declared lateinit so the tick lambda can dispose its own subscription once time runs
        // out.
        lateinit var subscribe: Disposable
        //剩余时间（毫秒）
        var time = TimeUtils.currentTimeLastHalfHour(start, end)
        if (time > 0) {
            subscribe = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The first tick comes one second after subscribing. Example: 2500 ms shows
                    // 1500 ms, then 500 ms, and on the third tick reaches -500, which shows zeros
                    // and stops.
                    time -= 1000
                    if (time <= 0) {
                        subscribe.dispose()
                        tv_residue_hour.text = "0"
                        tv_residue_minute.text = "0"
                        tv_residue_second.text = "0"
                        return@subscribe
                    }
                    // Indexes 0, 1 and 2 of the result fill the hour, minute and second fields.
                    val format = TimeUtils.cutTimeLimit(time)
                    tv_residue_hour.text = TimeUtils.numberFormat(format[0])
                    tv_residue_minute.text = TimeUtils.numberFormat(format[1])
                    tv_residue_second.text = TimeUtils.numberFormat(format[2])
                }
            // Registered so onDestroy can stop the timer.
            disposables.add(subscribe)
        }
    }

    override fun onDestroy() {
        // Disposes any running timer before the activity goes away, so no later tick writes to its
        // views.
        disposables.clear()
        super.onDestroy()
    }

    // The base class inflates this layout.
    override fun setContentView(): Int {
        return R.layout.activity_group_buy_pay
    }
}
