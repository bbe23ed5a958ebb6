/*
 * Holds app-wide LiveData for user, location, shop, commodity, tab, category and cart count. The
 * post methods set values from any thread through postValue, and the main thread delivers them to
 * observers.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData
import com.company.xiaojiuwo.ui.common.entity.LocationBean
import com.company.xiaojiuwo.ui.login.entity.response.UserEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity

/**
 * liveData管理类
 */
object LiveDataManager {
    var userInfo = MutableLiveData<UserEntity>()
    var locationInfo = MutableLiveData<LocationBean>()
    var shopInfo = MutableLiveData<ShopEntity>()
    var commodityId = MutableLiveData<String>()
    var mainTabId = MutableLiveData<Int>()
    var firstClassifyId = MutableLiveData<String>()
    /**
     * Starts with an empty string, so observers get a value before any post; the other fields
     * start unset.
     */
    var shoppingCarCount = MutableLiveData<String>("")

    // Also called as getX(); the JVM names keep them apart from the properties' own getters.
    @JvmName("shopInfoData") fun getShopInfo() = shopInfo
    @JvmName("mainTabIdData") fun getMainTabId() = mainTabId
    @JvmName("firstClassifyIdData") fun getFirstClassifyId() = firstClassifyId
    @JvmName("shoppingCarCountData") fun getShoppingCarCount() = shoppingCarCount

    /**
     * 发送用户信息
     * @param userInfo 用户信息
     */
    fun postShopInfo(userInfo: UserEntity) {
        // This UserEntity overload fills userInfo; the argument type picks it over the ShopEntity
        // overload.
        this.userInfo.postValue(userInfo)
    }

    /**
     * 发送位置信息
     * @param locationInfo 位置信息
     */
    fun postLocationInfo(locationInfo: LocationBean) {
        this.locationInfo.postValue(locationInfo)
    }

    /**
     * 发送店铺信息
     * @param shopInfo 店铺信息
     */
    fun postShopInfo(shopInfo: ShopEntity) {
        this.shopInfo.postValue(shopInfo)
    }

    /**
     * 发送商品id
     * @param commodityId 商品id
     */
    fun postCommodityId(commodityId: String?) {
        // A null id is posted as-is, so observers must accept null.
        this.commodityId.postValue(commodityId)
    }

    fun postMainTabId(mainTabId: Int) {
        this.mainTabId.postValue(mainTabId)
    }

    fun postFirstClassifyId(firstClassifyId: String) {
        this.firstClassifyId.postValue(firstClassifyId)
    }

    fun postShoppingCarCount(shoppingCarCount: String?) {
        // postValue delivers only the latest of several posts made before the main thread runs, so
        // quick updates can be skipped.
        this.shoppingCarCount.postValue(shoppingCarCount)
    }
}
