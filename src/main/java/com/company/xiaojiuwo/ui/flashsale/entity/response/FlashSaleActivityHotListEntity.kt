/*
 * Models a hot flash sale list response, in which ret wraps one phase. That phase holds begin, end
 * and current time strings plus its activity items.
 */
package com.company.xiaojiuwo.ui.flashsale.entity.response

data class FlashSaleActivityHotListEntity(
    val data: Data,
    val ret: Int
) {
    data class Data(
        val beginTime: String,
        val endTime: String,
        val list: List<ListBean>,
        val phaseId: String,
        val nowTime: String
    ) {
        /**
         * Each item's activityPrice and commodityPrice are Doubles, unlike the Float price in the
         * detail response. This class is not Serializable.
         */
        data class ListBean(
            val activityId: String,
            val activityImage: String,
            val activityInfo: String,
            val activityPrice: Double,
            val commodityId: String,
            val commodityName: String,
            val commodityPrice: Double,
            val commodityThumb: String,
            val saleVolume: Int,
            val totalVolume: Int,
            val userLimit: String
        )
    }
}
