/*
 * Holds a paged list of bargain activities: a ret status sits beside a Data page, and each list
 * entry carries activity, product, price and participation fields.
 */
package com.company.xiaojiuwo.ui.cutprice.entity.response

data class CutActiveEntity(
    val `data`: Data,
    val ret: Int //1正确，0错
) {
    /**
     * Paging metadata travels with the current page's entries; page numbers and counts are plain
     * integers.
     */
    class Data(
        val list: List<Datas>,
        val page: Int,//当前页码
        val page_size: Int,//每页显示数
        val total: Int,//* 总就数
        val total_page: Int //* 总页数
    ) {
        /**
         * Prices and counts arrive as strings, so callers must parse them before doing any
         * arithmetic or comparison.
         */
        class Datas(
            val activityId: String,
            val activityName: String,
            val activityPhoto: String,//活动图
            val browseNum: String,//* 浏览人数
            val commActivityName: String,//* 活动商品名称
            val commActivityPhoto: String,//* 活动商品图
            val commClass: String,
            val commFloorPrice: String,//* 活动商品底价
            val commId: String,//* 活动商品id
            val commName: String,//* 商品名称
            val commOriginalPrice: String,//* 真实销售价格
            val id: String,//* 砍价详情id
            val joinNum: String,//* 参加人数
            val orderId: String
        )
    }
}
