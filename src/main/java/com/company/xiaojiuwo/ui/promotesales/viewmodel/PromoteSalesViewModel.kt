/*
 * Turns promotion request beans into calls on Api.api and passes on the LiveData each call
 * returns, holding no state of its own. Two methods serialize the whole bean to a JSON string with
 * a new Gson instance per call. The other two pick single fields out of the bean. No method
 * depends on another having been called first.
 */
package com.company.xiaojiuwo.ui.promotesales.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.promotesales.entity.request.MerchantListByTinyShopBean
import com.company.xiaojiuwo.ui.promotesales.entity.request.NopriceProductDetailBean
import com.company.xiaojiuwo.ui.promotesales.entity.request.PromoteSalesCommitOrderBean
import com.company.xiaojiuwo.ui.promotesales.entity.request.PromoteSalesListBean
import com.company.xiaojiuwo.ui.promotesales.entity.response.NopriceProductDetailEntity
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopListEntity
import com.company.xiaojiuwo.ui.topay.entity.response.CommitOrderEntity
import com.google.gson.Gson

/**
 *    desc   : 促销安心购 ViewModel
 */
class PromoteSalesViewModel : ViewModel() {
    fun getPromoteSalesList(dataBean: PromoteSalesListBean): LiveData<PromoteSalesListEntity> {
        return Api.api.activitySaleQueryCommList(Gson().toJson(dataBean))
    }

    /**
     * The seven bean fields are passed by position, so this order must match the parameter order
     * of the Api method.
     */
    fun getMerchantListByTinyShop(dataBean: MerchantListByTinyShopBean): LiveData<ShopListEntity> {
        return Api.api.getMerchantListByTinyShop(
            dataBean.userId,
            dataBean.shopCityId,
            dataBean.longitude,
            dataBean.latitude,
            dataBean.commodityId,
            dataBean.activityId,
            dataBean.commNum
        )
    }

    /**
     * The order commit reuses the general commitOrder call, with the whole bean sent as JSON.
     */
    fun promoteSalesCommitOrder(dataBean: PromoteSalesCommitOrderBean): LiveData<CommitOrderEntity> {
        return Api.api.commitOrder(Gson().toJson(dataBean))
    }


    /**
     * Only commodityId is read from the bean.
     */
    fun getNopricePruductDeatil(dataBean: NopriceProductDetailBean): LiveData<NopriceProductDetailEntity> {
        return Api.api.getNopricePruductDeatil(dataBean.commodityId)
    }


}
