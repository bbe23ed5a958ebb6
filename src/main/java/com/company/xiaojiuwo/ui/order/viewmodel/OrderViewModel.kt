/*
 * Wraps the order endpoints: each method turns its request bean into a JSON string with a new Gson
 * instance and passes that string to the matching Api.api call. It returns that call's LiveData
 * unchanged for the caller to observe.
 */
package com.company.xiaojiuwo.ui.order.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.order.entity.request.OrderIdBean
import com.company.xiaojiuwo.ui.order.entity.request.OrderListBean
import com.company.xiaojiuwo.ui.order.entity.response.OrderDetailEntity
import com.company.xiaojiuwo.ui.order.entity.response.OrderListEntity
import com.company.xiaojiuwo.ui.order.entity.response.OrderPickUpEntity
import com.google.gson.Gson

/**
 * Holds no state, so the calls can be made in any order. orderDetail, deleteOrder, cancelOrder,
 * commitReturn and orderPickupCode all take the same OrderIdBean shape, but commitReturn yields
 * only a BaseResponseEntity.
 */
class OrderViewModel : ViewModel() {
    /**
     * 获取订单列表
     */
    fun orderList(dataBean: OrderListBean): LiveData<OrderListEntity> =
        Api.api.orderList( Gson().toJson(dataBean))

    /**
     * 获取订单详情
     */
    fun orderDetail(dataBean: OrderIdBean): LiveData<OrderDetailEntity> =
        Api.api.orderDetail( Gson().toJson(dataBean))

    /**
     * 删除订单
     */
    fun deleteOrder(dataBean: OrderIdBean): LiveData<OrderDetailEntity> =
        Api.api.deleteOrder( Gson().toJson(dataBean))

    /**
     * 取消订单
     */
    fun cancelOrder(dataBean: OrderIdBean): LiveData<OrderDetailEntity> =
        Api.api.cancelOrder( Gson().toJson(dataBean))

    /**
     * 提交退货
     */
    fun commitReturn(dataBean: OrderIdBean): LiveData<BaseResponseEntity> =
        Api.api.commitReturn( Gson().toJson(dataBean))

    /**
     * 提货码
     */
    fun orderPickupCode(dataBean: OrderIdBean): LiveData<OrderPickUpEntity> =
        Api.api.orderPickupCode( Gson().toJson(dataBean))

}
