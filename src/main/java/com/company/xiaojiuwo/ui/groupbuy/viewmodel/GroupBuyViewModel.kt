/*
 * Exposes the group-buy network calls to the UI. Each method passes its request bean straight to
 * Api.api and returns that call's LiveData unchanged. The ViewModel has no fields, so nothing is
 * cached or shared between calls. Observers get results only through the returned LiveData.
 */
package com.company.xiaojiuwo.ui.groupbuy.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyActivityDetailBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyCreateInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyInstanceDetailBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyJoinInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyingActivityInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyActivityInstanceEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyDetailEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyInstanceEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyingInstanceDetailEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyingJoinInstanceEntity

/**
 * The ViewModel adds no retry, error mapping or threading of its own. Any such behaviour comes
 * from Api.api.
 */
class GroupBuyViewModel: ViewModel() {
    /**
     * Every method here keeps its result type from Api.api, so a change to the API's return types
     * must be repeated here.
     */
    fun groupBuy(dataBean: GroupBuyBean): LiveData<GroupBuyEntity> = Api.api.groupBuy(dataBean)

    fun groupBuyInstance(dataBean: GroupBuyInstanceBean): LiveData<GroupBuyInstanceEntity> = Api.api.groupBuyInstance(dataBean)

    fun groupBuyActivityDetail(dataBean: GroupBuyActivityDetailBean): LiveData<GroupBuyDetailEntity> = Api.api.groupBuyActivityDetail(dataBean)

    /**
     * This returns GroupBuyingInstanceDetailEntity, which is a different type from the activity
     * detail above.
     */
    fun groupBuyInstanceDetail(dataBean: GroupBuyInstanceDetailBean): LiveData<GroupBuyingInstanceDetailEntity> = Api.api.groupBuyInstanceDetail(dataBean)

    /**
     * Creating and joining an instance both return GroupBuyingJoinInstanceEntity, so one result
     * handler can serve both flows.
     */
    fun groupBuyingCreateInstance(dataBean: GroupBuyCreateInstanceBean): LiveData<GroupBuyingJoinInstanceEntity> = Api.api.groupBuyingCreateInstance(dataBean)

    fun groupBuyingJoinInstance(dataBean: GroupBuyJoinInstanceBean): LiveData<GroupBuyingJoinInstanceEntity> = Api.api.groupBuyingJoinInstance(dataBean)

    fun groupBuyingActivityInstanceList(dataBean: GroupBuyingActivityInstanceBean): LiveData<GroupBuyActivityInstanceEntity> = Api.api.groupBuyingActivityInstanceList(dataBean)
}
