/*
 * Stores the currently selected shop in SPUtils key-value storage, one key per field, and reads it
 * back. saveShopInfo writes every field. Each getter reads its key fresh on every call, so values
 * reflect a shop only after saveShopInfo has run, and a later save replaces the earlier shop field
 * by field.
 */
package com.company.xiaojiuwo.manager

import android.text.TextUtils
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity
import com.company.xiaojiuwo.utils.SPUtils

object ShopInfoManager {


    fun saveShopInfo(shopInfo: ShopEntity) {
        SPUtils.getInstance().put("shopID", shopInfo.shopId)
        SPUtils.getInstance().put("shoplatitude", shopInfo.latitude)
        SPUtils.getInstance().put("shoplongitude", shopInfo.longitude)
        SPUtils.getInstance().put("shopname", shopInfo.shopName)
        SPUtils.getInstance().put("shopphone", shopInfo.tel)
        SPUtils.getInstance().put("shopaddress", shopInfo.shopAddress)
        SPUtils.getInstance().put("shopdistance", shopInfo.kilometer)
        // TextUtils.isEmpty is true for null as well as "", so a missing start or end time is
        // stored as "".
        SPUtils.getInstance().put(
            "start_time",
            if (!TextUtils.isEmpty(shopInfo.startTime)) shopInfo.startTime else ""
        )
        SPUtils.getInstance().put(
            "end_time",
            if (!TextUtils.isEmpty(shopInfo.endTime)) shopInfo.endTime else ""
        )
        SPUtils.getInstance().put("shop_type", shopInfo.shopType)
    }

    /**
     * Each getter reads its key as a string and calls toString, so the declared result type is a
     * non-null String.
     */
    fun getShopId() = SPUtils.getInstance().getString("shopID").toString()
    val shopLatitude get() = SPUtils.getInstance().getString("shoplatitude").toString()
    val shoplongitude get() = SPUtils.getInstance().getString("shoplongitude").toString()
    fun getShopName() = SPUtils.getInstance().getString("shopname").toString()
    val shopPhone get() = SPUtils.getInstance().getString("shopphone").toString()
    val shopAddress get() = SPUtils.getInstance().getString("shopaddress").toString()
    fun getShopDistance() = SPUtils.getInstance().getString("shopdistance").toString()
    fun getShopStartTime() = SPUtils.getInstance().getString("start_time").toString()
    fun getShopEndTime() = SPUtils.getInstance().getString("end_time").toString()
    fun getShopType() = SPUtils.getInstance().getString("shop_type").toString()
    // shopId/shopName are also read as properties; the JVM names keep them apart from the get* functions.
    @get:JvmName("shopIdValue") val shopId: String get() = getShopId()
    @get:JvmName("shopNameValue") val shopName: String get() = getShopName()

    /**
     * True only when the stored shop_type string is exactly "2".
     */
    fun isShopTypeJoinBusiness(): Boolean {
        return getShopType() == "2"
    }

}
