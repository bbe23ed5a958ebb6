/*
 * Exposes the discount card screen's three server calls as LiveData. The commodity list request
 * takes no input. The rules and order requests each turn their request bean into a JSON string
 * with a fresh Gson and pass it to the matching Api.api method. The view model keeps no state of
 * its own, so the calls may be made in any order.
 */
package com.company.xiaojiuwo.ui.discountscard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.discountscard.entity.request.DiscountsCardCommitOrderBean
import com.company.xiaojiuwo.ui.discountscard.entity.request.DiscountsCardRulesBean
import com.company.xiaojiuwo.ui.discountscard.entity.response.ActivityInfoQueryCommListEntity
import com.company.xiaojiuwo.ui.discountscard.entity.response.DiscountsCardCommitOrderEntity
import com.company.xiaojiuwo.ui.discountscard.entity.response.DiscountsCardRulesEntity
import com.google.gson.Gson

class DiscountsCardViewModel : ViewModel(){

    /**
     * 商品列表接口
     */
    fun getActivityInfoQueryCommList(): LiveData<ActivityInfoQueryCommListEntity> =
        Api.api.activityInfoQueryCommList()

    /**
     * 优惠券规则
     */
    fun getDiscountsCardRules(dataBean: DiscountsCardRulesBean): LiveData<DiscountsCardRulesEntity> =
        Api.api.getDiscountsCardRules(Gson().toJson(dataBean))

    /**
     * 开卡下单
     */
    fun discountsCardCommitOrder(dataBean: DiscountsCardCommitOrderBean): LiveData<DiscountsCardCommitOrderEntity> =
        Api.api.discountsCardCommitOrder(Gson().toJson(dataBean))

}
