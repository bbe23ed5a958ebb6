/*
 * A singleton that wraps common requests: VIP status, shopping cart count and add, WeChat payment,
 * push device binding and logout. Each method asks a lazily created view model for LiveData and
 * observes it with the given activity as lifecycle owner, so results are delivered only while that
 * activity's lifecycle allows. Results are not returned; they go to UserInfoManager,
 * LiveDataManager, WeChatManager or toasts. Methods that show a loading state call loading(false)
 * before the request and finishLoading inside the observer.
 */
package com.company.xiaojiuwo.ui.common.manager

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.listener.RequestCompleteListener
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.PayBean
import com.company.xiaojiuwo.ui.common.viewmodel.WeChatPayViewModel
import com.company.xiaojiuwo.ui.setting.entity.request.PushDeviceBindBean
import com.company.xiaojiuwo.ui.setting.viewmodel.SettingViewModel
import com.company.xiaojiuwo.ui.shoppingcar.entity.request.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.entity.request.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.shoppingcar.viewmodel.ShoppingCarViewModel
import com.company.xiaojiuwo.ui.vip.entity.request.VipInfoBean
import com.company.xiaojiuwo.ui.vip.viewmodel.VipViewModel
import com.company.xiaojiuwo.utils.ToastUtils

/**
 * 通用二次封装请求管理类
 */
object CommonRequestManager {

    /**
     * Created on first use and kept by this singleton for the process lifetime, shared by every
     * activity that calls these methods.
     */
    private val vipViewModel by lazy {
        VipViewModel()
    }
    private val weChatPayViewModel by lazy {
        WeChatPayViewModel()
    }
    private val settingViewModel by lazy {
        SettingViewModel()
    }
    private val shoppingCarViewModel by lazy {
        ShoppingCarViewModel()
    }

    /**
     * 获取Vip信息
     */
    fun getVipInfo(activity: BaseActivity) {
        // The VIP type is always "0", and a response counts as successful only when ret is 1.
        vipViewModel.getVipInfo(VipInfoBean(vipType = "0")).observe(
            activity, Observer {
                try {
                    if (it != null && it.ret == 1) {
                        val vipState = it.data.vipState
                        UserInfoManager.saveVipStatus(vipState)
                    }
                } catch (e: Exception) {
                    // Errors such as a missing data object are printed and dropped, leaving the
                    // stored VIP status unchanged.
                    e.printStackTrace()
                }
            }
        )
    }

    /**
     * 获取购物车商品总数
     */
    fun getShoppingCarTotalCount(activity: BaseActivity) {
        shoppingCarViewModel.getShoppingCarTotalCount(ShoppingCarCountBean()).observe(
            activity, Observer {
                // This is null when the response or its data is null, and the null is still
                // posted.
                val number = it?.data?.number
                LiveDataManager.postShoppingCarCount(number)
            }
        )
    }

    /**
     * 添加商品到购物车
     */
    fun addToShoppingCar(activity: BaseActivity, commodityId: String) {
        // Same request with no completion listener.
        addToShoppingCar(activity, commodityId, null)
    }

    fun addToShoppingCar(
        activity: BaseActivity,
        commodityId: String,
        requestCompleteListener: RequestCompleteListener?
    ) {
        activity.loading(false)
        shoppingCarViewModel.addToShoppingCar(AddShoppingCarBean(commodityId = commodityId)).observe(
            activity,
            Observer {
                try {
                    // Success is signalled here by code "0000", not by ret == 1 as in the other
                    // requests.
                    if (it?.code == "0000") {
                        ToastUtils.showShort("添加成功")
                        // Refreshes the cart badge by posting the new total through
                        // LiveDataManager before notifying the caller.
                        getShoppingCarTotalCount(activity)
                        requestCompleteListener?.onRequestComplete()
                    } else {
                        // A failure without a message shows nothing.
                        it?.msg?.let { msg ->
                            ToastUtils.showShort(msg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs after the try/catch, so the loading state is cleared even when handling
                // throws.
                activity.finishLoading()
            }
        )
    }

    /**
     * 获取微信支付信息
     */
    fun getWeChatPayInfo(activity: BaseActivity, orderId: String, activityId: String) {
        activity.loading(false)
        weChatPayViewModel.weChatPay(PayBean(orderId = orderId, activityId = activityId)).observe(
            activity, Observer {
                try {
                    if (it != null && it.ret == 1) {
                        // Hands the returned payment data to WeChatManager to launch payment.
                        WeChatManager.startWeChatPay(it.data)
                    } else {
                        it!!.errmsg?.let { errMsg ->
                            ToastUtils.showShort(errMsg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Cleared after success, failure or a caught exception alike.
                activity.finishLoading()
            }
        )
    }

    /**
     * Push设备绑定
     */
    fun bindPushDevice(activity: BaseActivity, deviceId: String) {
        settingViewModel.pushDeviceBind(PushDeviceBindBean(deviceId = deviceId)).observe(
            activity, Observer {
                it?.ret
            }
        )
    }

    /**
     * 退出登录
     */
    fun unBindPushDevice(activity: BaseActivity) {
        // Sends the logout request; success is silent, and only a response with ret other than 1
        // and an error message shows a toast.
        settingViewModel.userLogout().observe(
            activity, Observer {
                if(it == null || it.ret != 1) {
                    it?.errmsg?.let { errorMsg ->
                        ToastUtils.showShort(errorMsg)
                    }
                }
            }
        )
    }
}
