/*
 * Response wrapper: code and msg plus data, whose shopList holds shops with location, distance,
 * contact and score strings.
 */
package com.company.xiaojiuwo.ui.mygiftcard.entity.response

/**
 * Only this outer type is a data class; nested Data and Shop are plain classes without generated
 * equals.
 */
data class MyGiftCodeDetailEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val shopList: List<Shop>
    ) {
        class Shop(
            val communityScore: String,
            val isNewRecord: Boolean,
            val kilometer: String,
            val latitude: String,
            val logisticsScore: String,
            val longitude: String,
            val shopAddress: String,
            val shopCityId: String,
            val shopId: String,
            val shopName: String,
            val storesScore: String,
            val synthesizeScore: String,
            val tel: String
        )
    }
}
