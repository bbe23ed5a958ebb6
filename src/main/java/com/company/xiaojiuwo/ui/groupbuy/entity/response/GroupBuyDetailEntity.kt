/*
 * Activity detail response: ret plus one Data record that describes a single activity and its
 * commodity. Prices are Float, and each photo is a separate numbered string field.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.response

/**
 * des 活动详情
 */
data class GroupBuyDetailEntity(
    val ret: Int,
    val data: Data
) {
    /**
     * Because this is not a data class, the outer data class's equals and hashCode compare this
     * object by identity, so two parsed copies are never equal.
     */
    class Data(
        val commoditySize: String,
        val carouselPhoto3: String,
        val carouselPhoto2: String,
        val activityImage: String,
        val personnelLimit: Int,
        val commodityId: String,
        val activityInfo: String,
        val soldOut: Int,
        val commodityPrice: Float,
        val detailPhoto3: String,
        val activityId: String,
        val detailPhoto4: String,
        val detailPhoto1: String,
        val detailPhoto2: String,
        val activityPrice: Float,
        val detailPhoto5: String,
        val carouselPhoto1: String,
        val activityRemark: String,
        val commodityName: String
    )
}
