/*
 * Paged list of group-buy instances, laid out like the activity list. Each Datas entry describes
 * one instance and holds an avatarUrl list rather than a single URL.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.response

import java.util.ArrayList

/**
 * des 拼团实例
 */
data class GroupBuyInstanceEntity(
    val ret: Int,
    val data: Data
) {
    /**
     * Paging counters are taken as received, with list holding the entries for this page.
     */
    class Data(
        val total: Int,
        val totalPage: Int,
        val pageNo: Int,
        val pageSize: Int,
        val list: List<Datas>
    ) {
        /**
         * residueTime is the only var, so callers can update it in place after parsing; avatarUrl
         * is a mutable ArrayList rather than a read-only List.
         */
        class Datas(
            val instanceId: String,
            val activityPrice: Float,
            val commoditySize: String,
            val thumbPhoto: String,
            val surplus: Int,
            val instanceBeginDate: String,
            val avatarUrl: ArrayList<String>,
            val activityImage: String,
            val personnelLimit: Int,
            val instanceEndDate: String,
            val commodityId: String,
            val commodityName: String,
            var residueTime: Long
        )
    }
}
