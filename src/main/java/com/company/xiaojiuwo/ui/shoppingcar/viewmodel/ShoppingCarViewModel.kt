/*
 * Wraps the cart network calls as one-line pass-throughs to Api.api. Most methods turn their
 * request bean into JSON with a new Gson instance, and the result goes through as the request
 * argument. isSelect instead passes the bean's shoppingCartId and type as separate arguments. The
 * view model holds no state of its own; callers observe the LiveData returned by Api.
 */
package com.company.xiaojiuwo.ui.shoppingcar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.shoppingcar.entity.request.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.entity.request.ShoppingCarAddRemoveDeleteBean
import com.company.xiaojiuwo.ui.shoppingcar.entity.request.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.shoppingcar.entity.request.ShoppingCarSelectBean
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarCountEntity
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity
import com.google.gson.Gson

/**
 * Every method returns Api's LiveData directly, so observers get whatever entity that call emits,
 * with no caching or mapping here.
 */
class ShoppingCarViewModel : ViewModel() {

    /**
     * 添加到购物车
     */
    fun addToShoppingCar(dataBean: AddShoppingCarBean): LiveData<BaseResponseEntity> =
        Api.api.addToShoppingCar(Gson().toJson(dataBean))

    /**
     * 购物车总数量
     */
    fun  getShoppingCarTotalCount(dataBean: ShoppingCarCountBean):LiveData<ShoppingCarCountEntity> =
        Api.api.getShoppingCarTotalCount(Gson().toJson(dataBean))

    /**
     * 购物车商品查询
     */
    fun shoppingCarQuery(dataBean: ShoppingCarCountBean): LiveData<ShoppingCarListEntity> =
        Api.api.shoppingCarQuery(Gson().toJson(dataBean))

    /**
     * 移除购物车
     */
    fun  removeProduct(dataBean: ShoppingCarAddRemoveDeleteBean):LiveData<BaseResponseEntity> =
        Api.api.removeProduct(Gson().toJson(dataBean))


    /**
     * 购物车选择&取消选择
     */
    fun isSelect(dataBean: ShoppingCarSelectBean):LiveData<BaseResponseEntity> =
        Api.api.isSelect(dataBean.shoppingCartId,dataBean.type)




}
