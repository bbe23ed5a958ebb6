/*
 * Exposes the coupon network calls to the UI through a ViewModel. Each method passes its request
 * bean straight to the matching method on Api.api and returns the LiveData that call gives back.
 * The class keeps no state of its own, so callers observe the LiveData returned by each call
 * separately.
 */
package com.company.xiaojiuwo.ui.coupon.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponACquireBean
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponActivityDetailBean
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponConfigBean
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponDetailBean
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponListBean
import com.company.xiaojiuwo.ui.coupon.entity.request.MyCouponBean
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponConfigEntity
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponDetailEntity
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponListEntity
import com.company.xiaojiuwo.ui.coupon.entity.response.MyCouponEntity

class CouponListViewModel : ViewModel() {
    fun coupon(dataBean: CouponListBean): LiveData<CouponListEntity> = Api.api.coupon(dataBean)
    /**
     * Returns the same CouponListEntity type as coupon, not a type of its own for the acquire
     * result.
     */
    fun couponAcquire(dataBean: CouponACquireBean): LiveData<CouponListEntity> = Api.api.couponAcquire(dataBean)
    fun myCouponList(dataBean: MyCouponBean): LiveData<MyCouponEntity> = Api.api.myCouponList(dataBean)
    fun couponConfig(dataBean: CouponConfigBean): LiveData<CouponConfigEntity> = Api.api.couponConfig(dataBean)
    fun couponDetail(dataBean: CouponDetailBean): LiveData<CouponDetailEntity> = Api.api.couponDetail(dataBean)
    /**
     * Shares CouponDetailEntity with couponDetail, so both detail calls are read through one
     * response type.
     */
    fun couponActivityDetail(dataBean: CouponActivityDetailBean): LiveData<CouponDetailEntity> = Api.api.couponActivityDetail(dataBean)
}
