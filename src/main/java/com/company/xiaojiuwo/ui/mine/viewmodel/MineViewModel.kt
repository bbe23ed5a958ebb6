/*
 * Supplies the data for the "mine" screen. Five methods pass their parameters to the shared Api
 * client and return its LiveData unchanged. Two build function lists from bundled JSON assets. The
 * view model keeps no state of its own, so each call goes back to the Api or re-reads the asset.
 */
package com.company.xiaojiuwo.ui.mine.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.FunctionEntity
import com.company.xiaojiuwo.ui.common.entity.request.UserIdStoreIdBean
import com.company.xiaojiuwo.ui.mine.entity.request.FindUserShopBean
import com.company.xiaojiuwo.ui.mine.entity.response.FindUserShopEntity
import com.company.xiaojiuwo.ui.mine.entity.response.MineOrderTotalCountEntity
import com.company.xiaojiuwo.ui.mine.entity.response.UserAssetInfoEntity
import com.company.xiaojiuwo.ui.mine.entity.response.VipTipInfoEntity
import com.company.xiaojiuwo.ui.waitcomment.entity.response.WaitCommentEntity
import com.company.xiaojiuwo.utils.AssetsReadUtils
import com.google.gson.Gson

class MineViewModel : ViewModel() {

    fun orderoverview(params: String): LiveData<MineOrderTotalCountEntity> {
        return Api.getApi().orderoverview(params)
    }

    fun waitComment(params: String): LiveData<WaitCommentEntity> {
        return Api.getApi().waitComment(params)
    }

    fun findUserShop(dataBean: FindUserShopBean): LiveData<FindUserShopEntity> {
        // Gson turns the bean into a JSON string before the call, while getUserAssetInfo hands its
        // bean to the Api as an object.
        return Api.getApi().findUserShop(Gson().toJson(dataBean))
    }

    fun getUserAssetInfo(dataBean: UserIdStoreIdBean): LiveData<UserAssetInfoEntity> {
        return Api.getApi().getUserAssetInfo(dataBean)
    }

    fun getVipTipInfo(): LiveData<VipTipInfoEntity> {
        return Api.getApi().getVipTipInfo()
    }

    /**
     * Reads mine_top_function_data.json and parses it as FunctionEntity on the calling thread at
     * every call, and returns only data.functionList.
     */
    fun getTopFunctionList(context: Context): List<FunctionEntity.Data.Function> {
        return Gson().fromJson(
            AssetsReadUtils.getText(
                context,
                "mine_top_function_data.json"
            ),
            FunctionEntity::class.java
        ).data.functionList
    }

    /**
     * Same as getTopFunctionList, but reads mine_bottom_function_data.json.
     */
    fun getBottomFunctionList(context: Context): List<FunctionEntity.Data.Function> {
        return Gson().fromJson(
            AssetsReadUtils.getText(
                context,
                "mine_bottom_function_data.json"
            ),
            FunctionEntity::class.java
        ).data.functionList
    }
}
