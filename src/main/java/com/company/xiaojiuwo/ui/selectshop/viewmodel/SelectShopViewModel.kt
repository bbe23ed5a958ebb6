/*
 * Wraps the API calls: request beans are turned into JSON strings with Gson and handed to Api.api.
 * Each method returns the LiveData from that call so activities can observe the response.
 */
package com.company.xiaojiuwo.ui.selectshop.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.selectshop.entity.request.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.selectshop.entity.request.ShopListBean
import com.company.xiaojiuwo.ui.selectshop.entity.response.IsYourCityOpenEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopCityEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopListEntity
import com.google.gson.Gson

class SelectShopViewModel : ViewModel() {
    fun isYourCityOpen(dataBean: IsYourCityOpenBean): LiveData<IsYourCityOpenEntity> {
        return Api.api.isYourCityOpen(Gson().toJson(dataBean))
    }

    fun shopList(dataBean: ShopListBean): LiveData<ShopListEntity> {
        return Api.api.shopList(Gson().toJson(dataBean))
    }

    /**
     * Takes no request body, and passes nothing to Api.
     */
    fun shopCity(): LiveData<ShopCityEntity> {
        return Api.api.shopCity()
    }
}
