/*
 * Immutable data classes hold a flash-sale response: a result code plus a payload of time phases
 * and the activities in them, where each activity's phaseId is meant to match a phase's phaseId.
 */
package com.company.xiaojiuwo.ui.flashsale.entity.response

data class FlashSaleActivityListEntity(
    val `data`: Data,
    val ret: Int
) {
    /**
     * nowTime and the phase times are kept as strings, so any time comparison needs parsing
     * elsewhere.
     */
    data class Data(
        val phase: List<Phase>,
        val activity: List<Activity>,
        val nowTime: String
    ) {
        data class Phase(
            val beginTime: String,
            val endTime: String,
            val phaseId: String
        )

        data class Activity(
            val activityId: String,
            val activityImage: String,
            val activityInfo: String,
            val activityPrice: Double,
            val commodityId: String,
            val commodityName: String,
            val commodityPrice: Double,
            val commoditySize: String,
            val commodityThumb: String,
            val phaseId: String,
            val saleRate: Float,
            val saleVolume: Int,
            val totalVolume: Int,
            val userLimit: String
        )
    }
}
