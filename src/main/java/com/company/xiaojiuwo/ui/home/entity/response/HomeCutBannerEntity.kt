/*
 * Paged response for the price-cut activity list: ret status plus data holding one page of items
 * and paging totals.
 */
package com.company.xiaojiuwo.ui.home.entity.response

data class HomeCutBannerEntity(val data: Data, val ret: Int) {
    class Data(
        val list: List<CutData>,
        val page: Int,
        val page_size: Int,
        val total: Int,
        val total_page: Int
    ) {
        /**
         * One price-cut item; counts and prices arrive as strings, so parse them before doing any
         * arithmetic or comparison.
         */
        class CutData(
            val activityId: String,
            val activityName: String,
            val activityPhoto: String,
            val browseNum: String,
            val commActivityName: String,
            val commActivityPhoto: String,
            val commClass: String,
            val commFloorPrice: String,
            val commId: String,
            val commName: String,
            val commOriginalPrice: String,
            val id: String,
            val joinNum: String
        )
    }
}
