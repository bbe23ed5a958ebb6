/*
 * Paged list of group-buy activities: ret wraps Data, which holds the paging counters and the list
 * of Datas entries. Each entry summarizes one activity together with its commodity.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.response

/**
 * des 拼团活动
 */
data class GroupBuyEntity(
    val ret: Int,
    val data: Data
) {
    /**
     * The counters are kept as received; nothing here checks that total, totalPage, pageNo or
     * pageSize agree with the size of list.
     */
    class Data(
        val total: Int,
        val totalPage: Int,
        val pageNo: Int,
        val pageSize: Int,
        val list: List<Datas>
    ) {
        /**
         * commodityPrice and activityPrice are Float, so binary rounding applies and exact decimal
         * amounts may not survive arithmetic.
         */
        class Datas(
            val commoditySize: String,
            val thumbPhoto: String,
            val personnelLimit: Int,
            val activityImage: String,
            val commodityId: String,
            val activityLabel: String,
            val activityInfo: String,
            val soldOut: Int,
            val commodityPrice: Float,
            val activityId: String,
            val activityPrice: Float,
            val activityType: String,
            val commodityName: String
        )
    }
}
