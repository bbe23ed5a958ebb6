/*
 * Forwards group-buying order requests to the shared Api.api client and returns its LiveData
 * unchanged, so each call starts its own request and the caller observes the result. The view
 * model holds no state; each method takes a request bean and returns a typed response entity.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyingJoinInstanceEntity
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupBuyOrderPayBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupOrderDetailBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupOrderListBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupOrderDetailEntity
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupOrderListEntity

class GroupOrderViewModel : ViewModel() {
    //拼团订单列表
    fun groupBuyingOrderList(dataBean: GroupOrderListBean): LiveData<GroupOrderListEntity> {
        return Api.api.groupBuyingOrderList(dataBean)
    }
    //拼团订单详情
    fun groupBuyingOrderDetail(dataBean: GroupOrderDetailBean): LiveData<GroupOrderDetailEntity> {
        return Api.api.groupBuyingOrderDetail(dataBean)

    }

    //拼团统一下单
    fun groupBuyingUnifiedOrder(dataBean: GroupBuyOrderPayBean):LiveData<GroupBuyingJoinInstanceEntity>{
        // Placing a unified order yields the same entity type that the group-buying join flow
        // uses.
        return Api.api.groupBuyingUnifiedOrder(dataBean)
    }
}
