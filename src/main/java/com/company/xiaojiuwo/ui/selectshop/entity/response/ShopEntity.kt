/*
 * Holds one shop's details as immutable values; coordinates, distance, scores and opening times
 * are all Strings, so callers parse any numbers themselves.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.response

data class ShopEntity(
    val communityScore: String,
    val isNewRecord: Boolean,
    val kilometer: String,
    val latitude: String,
    val logisticsScore:String,
    val longitude: String,
    val shopAddress: String,  //字符串
    val shopCityId: String,
    val shopId: String,
    val shopName: String,  //店铺名字
    val storesScore: String,
    val synthesizeScore: String,
    val tel: String,
    val startTime: String,
    val endTime: String,
    val shopType:String
)
