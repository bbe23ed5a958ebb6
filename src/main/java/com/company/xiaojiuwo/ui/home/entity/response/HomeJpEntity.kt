package com.company.xiaojiuwo.ui.home.entity.response

import java.util.ArrayList

/**
 * 专区. commodityList is a mutable java.util.ArrayList, so a trailing "more" entry can be added.
 */
data class HomeJpEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val activity: Activity
    ) {
        class Activity(
            val activityList: List<ActivityX>,
            val activityPhoto: String,
            val commodityList: ArrayList<Commodity>
        ) {
            /**
             * One tab of the activity: id is sent back as activityClassifyId.
             */
            class ActivityX(
                val id: String,
                val name: String
            )

            /**
             * Prices are Strings; parse them before comparing. An empty commodityId marks the
             * "more" entry.
             */
            class Commodity(
                val commodityId: String,
                val commodityLabel: String,
                val commodityLabels: List<String>,
                val commodityName: String,
                val commoditySize: String,
                val commodityUrl: String,
                val inventory: Int,
                val isNewRecord: Boolean,
                val originalPrice: String,
                val proPrice: String,
                val retailPrice: String,
                val synopsis: String
            )
        }
    }
}
