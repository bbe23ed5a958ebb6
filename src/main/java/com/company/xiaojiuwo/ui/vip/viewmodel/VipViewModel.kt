package com.company.xiaojiuwo.ui.vip.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseTwoEntity
import com.company.xiaojiuwo.ui.vip.entity.request.VipActivityBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponAcquireBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponCheckBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipInfoBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipPayBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipRightBean
import com.company.xiaojiuwo.ui.vip.entity.response.VipActivityEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipBirthdayCouponCheckEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipInfoEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipPayEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity

/**
 * description ：会员
 */
class VipViewModel : ViewModel() {
    /***
     * 获取会员信息
     */
    fun getVipInfo(dataBean: VipInfoBean): LiveData<VipInfoEntity> =
        Api.api.getVipInfo(dataBean)

    /***
     * 获取会员权益礼包列表
     */
    fun getVipRightList(dataBean: VipRightBean): LiveData<VipRightEntity> =
        Api.api.getVipRightList(dataBean)

    /**
     * 获取会员活动列表
     */
    fun getVipActivityList(dataBean: VipActivityBean): LiveData<VipActivityEntity> =
        Api.api.getVipActivityList(dataBean)

    /**
     * 检查生日礼券
     */
    fun vipBirthdayCouponCheck(dataBean: VipBirthdayCouponCheckBean): LiveData<VipBirthdayCouponCheckEntity> =
        Api.api.vipBirthdayCouponCheck(dataBean)
    /**
     * 领取生日礼券
     */
    fun vipBirthdayCouponAcquire(dataBean: VipBirthdayCouponAcquireBean): LiveData<BaseResponseTwoEntity> =
        Api.api.vipBirthdayCouponAcquire(dataBean)

    /**
     * 会员支付
     */
    fun vipPay(dataBean: VipPayBean): LiveData<VipPayEntity> =
        Api.api.vipPay(dataBean)
}
