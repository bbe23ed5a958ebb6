/*
 * Models the points-mall list response: ret is the status that PointsMallActivity compares with 1,
 * and Data carries one page of items with its paging counts.
 */
package com.company.xiaojiuwo.ui.pointsmall.entity.response

/**
 * 积分商城列表
 */
data class PointMallEntity(
    val `data`: Data,
    val ret: Int
) {
    class Data(
        val list: List<PointData>,
        val pageNo: Int,
        val pageSize: Int,
        val total: Int,
        val totalPage: Int
    ) {
        /**
         * PointMallAdapter and PointsMallActivity read creditCommodityImage, commodityName and
         * credit from each item.
         */
        class PointData(
            val carouselPhoto1: String,
            val carouselPhoto2: String,
            val carouselPhoto3: String,
            val commodityId: String,
            val commodityName: String,
            val couponAmount: Double,
            val couponType: String,
            val credit: Double,
            val creditCommodityId: String,
            val creditCommodityImage: String,
            val creditCommodityName: String
        )
    }
}
