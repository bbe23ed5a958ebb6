/*
 * Shows the result screen after a group-buy payment. It loads the order detail for the orderId
 * passed in the intent, fills a horizontal member row with the joined users plus placeholder
 * slots, and runs a once-per-second countdown until the group instance ends. init sets up the list
 * and starts the load, and the observer then fills the views and opens the success dialog.
 * instanceId and imageUrl are set by setData and read later by the invite button, so sharing
 * before the load finishes uses their initial values. The countdown subscription is kept so
 * onDestroy can stop it.
 */
package com.company.xiaojiuwo.ui.groupbuy.ui.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.groupbuy.adapter.GroupUserAdapter
import com.company.xiaojiuwo.ui.groupbuy.ui.dialog.GroupSucceedDialog
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupOrderDetailBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupOrderDetailEntity
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupUserEntity
import com.company.xiaojiuwo.ui.groupbuyorder.viewmodel.GroupOrderViewModel
import com.company.xiaojiuwo.utils.TimeUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_group_buy_pay_result.*

class GroupBuyPayResultActivity :BaseActivity(){

    private val viewModel by lazy { GroupOrderViewModel() }
    private val adapter by lazy { GroupUserAdapter() }
    private var orderId = ""
    private var instanceId = ""
    private var imageUrl =""
    // Holds the countdown subscription so onDestroy can dispose it. It stays null when no time
    // remains at load.
    private var residueDisposable: Disposable? = null


    override fun init() {
        orderId = intent.getStringExtra("orderId")
        val layoutManager= LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        rec_group_member.layoutManager =layoutManager
        rec_group_member.adapter =adapter
        getGroupBuyingOrderDetail()
    }

    override fun setListener() {
        super.setListener()
        // Back in the title bar routes to the home fragment before finishing, instead of only
        // closing this screen.
        TitleBarManager.backListener(toolbar) {
            RouterManager.routerHomeFragment(this)
            finish()
        }
        tv_invite.setOnClickListener {
            WeChatManager.shareToWeChatMiniProgram(
                this,
                "http://mall.shop.example/${imageUrl}",
                H5Config.getGroupPath(UserInfoManager.userId,instanceId),
                "您的好友正在示例商城参与拼团购酒活动，一起拼更优惠！",
                ""
            )
        }
        rel_order.setOnClickListener {
            RouterManager.routerToOrderCenterFragment(this,2)
        }
    }

    private fun getGroupBuyingOrderDetail() {
        loading(ll_content)
        viewModel.groupBuyingOrderDetail(
            GroupOrderDetailBean(
                orderId = orderId
            )
        ).observe(this, Observer {
            // Any exception while filling the views is printed and swallowed. This means
            // loadingSuccess still runs and the loading state ends, even when ret is not 1 or the
            // data is malformed.
            try {
                if (it != null && it.ret==1){
                    setData(it.data)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

            loadingSuccess(ll_content)
        })
    }

    private fun setData(data: GroupOrderDetailEntity.Data) {
        instanceId = data.instanceId
        imageUrl = data.thumbPhoto
        tv_person_count.text = data.surplus
        tv_commodity_name.text =data.commodityName
        tv_notice.text =data.activityRemark
        val user =data.user
        // surplus is a string. If it is not numeric, toInt throws and the list keeps only the real
        // members. For zero or a negative value the range is empty. For example, surplus "2" with
        // one user gives three entries, and they are appended to data.user itself.
        try {
            // fill the remaining slots with empty members
            for (i in 1..data.surplus.toInt()) {
                user.add(GroupUserEntity(instanceId = "",avatarUrl = "",creater = 0,default = 0))
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        adapter.setNewData(user)
        setResidueTime(data.instanceBeginDate,data.instanceEndDate)
        // The success dialog opens after every successful load of this screen.
        GroupSucceedDialog.start(this,imageUrl,data.surplus,instanceId)
    }

    private fun setResidueTime(startDateStr: String, endDateStr: String) {
        // lateinit lets the tick lambda dispose its own subscription. The assignment finishes
        // before the first tick, which comes one second later.
        lateinit var subscribe: Disposable
        //当前结束时间距离当前时间的时长  毫秒级
        var diff = TimeUtils.currentTimeLastHalfHour(startDateStr,endDateStr)
        // When no time is left, no timer starts and the labels keep their layout values.
        if (diff>0){
            //计时
            subscribe =
                Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Each tick subtracts 1000 ms. Starting from 2500, the ticks give 1500 and
                        // 500, which are shown, then -500, which stops the timer and shows zeros.
                        diff -= 1000
                        if (diff<=0){//结束
                            subscribe.dispose()
                            tv_residue_hour.text = "0"
                            tv_residue_minute.text = "0"
                            tv_residue_second.text = "0"
                        }else{
                            // Indexes 0, 1 and 2 of the result fill the hour, minute and second
                            // labels in turn.
                            val timeLimit = TimeUtils.cutTimeLimit(diff)
                            tv_residue_hour.text = TimeUtils.numberFormat(timeLimit[0])
                            tv_residue_minute.text = TimeUtils.numberFormat(timeLimit[1])
                            tv_residue_second.text = TimeUtils.numberFormat(timeLimit[2])
                        }
                    }
            residueDisposable = subscribe
        }
    }

    override fun onDestroy() {
        // Stops the interval so that no tick writes to views after the activity is destroyed.
        residueDisposable?.dispose()
        super.onDestroy()
    }

    override fun setContentView(): Int {
        return R.layout.activity_group_buy_pay_result
    }

}
