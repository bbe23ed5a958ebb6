package com.company.xiaojiuwo.ui.promotesales.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

//userId  用户id
//shopCityId  商家城市id
//longitude  经度
//latitude  纬度
//commodityId  商品id
//activityId  活动id
data class MerchantListByTinyShopBean(
    val userId: String = UserInfoManager.userId,
    val shopCityId: String,
    val longitude: String,
    val latitude: String,
    val commodityId: String,
    val activityId: String,
    val commNum: String
)
