/*
 * Passes pay-screen requests straight to Api.api and returns its LiveData as is, with no caching
 * or transformation. Four of the six calls first turn their request bean into a JSON string with a
 * new default Gson. ifHasCoupon passes its bean object unchanged, and getSendInfo sends three of
 * its fields as separate arguments. The ViewModel holds no state of its own.
 */
package com.company.xiaojiuwo.ui.topay.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity
import com.company.xiaojiuwo.ui.topay.entity.request.CommitOrderBean
import com.company.xiaojiuwo.ui.topay.entity.request.IfHasCouponBean
import com.company.xiaojiuwo.ui.topay.entity.request.OrderPayPriceZeroBean
import com.company.xiaojiuwo.ui.topay.entity.request.SendInfoBean
import com.company.xiaojiuwo.ui.topay.entity.request.SettlementInfoBean
import com.company.xiaojiuwo.ui.topay.entity.request.ShopDistanceBean
import com.company.xiaojiuwo.ui.topay.entity.response.CommitOrderEntity
import com.company.xiaojiuwo.ui.topay.entity.response.IfHasCouponEntity
import com.company.xiaojiuwo.ui.topay.entity.response.SendInfoEntity
import com.company.xiaojiuwo.ui.topay.entity.response.ShopDistanceEntity
import com.google.gson.Gson

/**
 * 去支付
 */
class PayViewModel : ViewModel() {

    fun ifHasCoupon(dataBean: IfHasCouponBean): LiveData<IfHasCouponEntity> {
        // The bean goes to the API as an object, unlike the JSON-string calls below.
        return Api.api.ifHasCoupon(dataBean)
    }

    fun shopNearbyList(dataBean: ShopDistanceBean): LiveData<ShopDistanceEntity> {
        // Default Gson leaves null fields out of the resulting string.
        return Api.api.shopNearbyList(Gson().toJson(dataBean))
    }

    fun commitOrder(dataBean: CommitOrderBean): LiveData<CommitOrderEntity> {
        return Api.api.commitOrder(Gson().toJson(dataBean))
    }

    fun orderPayPriceZero(dataBean: OrderPayPriceZeroBean): LiveData<BaseResponseEntity> {
        return Api.api.orderPayPriceZero(Gson().toJson(dataBean))
    }

    /**
     * @desc 结算商品信息
     */
    fun settlementInfo(dataBean: SettlementInfoBean): LiveData<ShoppingCarListEntity> {
        return Api.api.settlementInfo(Gson().toJson(dataBean))
    }
    /**
     * @desc 获取快递信息
     */
    fun getSendInfo(dataBean: SendInfoBean): LiveData<SendInfoEntity> {
        // Only userId, shopId and distance from the bean are sent.
        return Api.api.getSendInfo(dataBean.userId, dataBean.shopId, dataBean.distance)
    }
}
