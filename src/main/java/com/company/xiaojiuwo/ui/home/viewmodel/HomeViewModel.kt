/*
 * Routes home-screen data requests to Api.api and reads a bundled function list from assets. Six
 * methods return the LiveData from Api.api as it is. commodityList, homeJp and bannerInfo first
 * turn their request bean into a JSON string with Gson. getCutPriceList passes the bean object
 * itself. The view model keeps no fields of its own, so callers observe whatever LiveData each
 * call returns.
 */
package com.company.xiaojiuwo.ui.home.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.FunctionEntity
import com.company.xiaojiuwo.ui.home.entity.request.CutPriceListBean
import com.company.xiaojiuwo.ui.home.entity.request.HomeJpBean
import com.company.xiaojiuwo.ui.home.entity.request.HomeLifeBean
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerInfoEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeCutBannerEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeFirstClassifyList
import com.company.xiaojiuwo.ui.home.entity.response.HomeJpEntity
import com.company.xiaojiuwo.utils.AssetsReadUtils
import com.google.gson.Gson

class HomeViewModel : ViewModel() {

    fun banner(): LiveData<HomeBannerEntity> {
        return Api.api.banner()
    }

    fun firstClassifyList(): LiveData<HomeFirstClassifyList> {
        return Api.api.firstClassifyList()
    }

    fun commodityList(dataBean:HomeLifeBean): LiveData<HomeJpEntity> {
        return Api.api.commodityList(Gson().toJson(dataBean))
    }

    fun homeJp(dataBean:HomeJpBean): LiveData<HomeJpEntity> {
        return Api.api.homeJp(Gson().toJson(dataBean))
    }

    fun getCutPriceList(dataBean:CutPriceListBean): LiveData<HomeCutBannerEntity> {
        return Api.api.getCutPriceList(dataBean)
    }

    fun bannerInfo(dataBean:TypeInfo): LiveData<HomeBannerInfoEntity> {
        return Api.api.bannerInfo(Gson().toJson(dataBean))
    }

    /**
     * Reads home_function_data.json from the app's assets as text, parses it into a FunctionEntity
     * with Gson and returns only data.functionList. This runs synchronously on the caller's
     * thread, and Gson throws if the JSON does not match.
     */
    fun getTopFunctionList(context: Context):List<FunctionEntity.Data.Function> {
        return Gson().fromJson(
            AssetsReadUtils.getText(
                context,
                "home_function_data.json"
            ),
            FunctionEntity::class.java
        ).data.functionList
    }
}
