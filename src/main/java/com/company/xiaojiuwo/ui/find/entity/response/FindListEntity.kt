/*
 * Models the find-page response: code and msg wrap data, whose activityList holds activities. Each
 * activity carries a name, photo, id and commodityList; each commodity carries labels, stock and
 * string prices.
 */
package com.company.xiaojiuwo.ui.find.entity.response

/**
 * @Description: 发现
 */

data class FindListEntity(
        val code :String,
        val data :Data,
        val msg :String
) {
    class Data(
        val activityList :List<Activity>
) {
        class Activity(
            val activityName :String,
            val activityPhoto :String,
            var commodityList :List<Commodity>,
            val id :String,
            val isNewRecord :Boolean
        ) {
            /**
             * FindItemAdapter binds each Commodity to one row, where an empty commodityName marks
             * a placeholder cell.
             */
            class Commodity(
                val commodityId :String,
                val commodityLabel :String,
                val commodityLabels :List<String>,
                val commodityName :String,
                val commoditySize :String,
                val commodityUrl :String,
                val inventory :Int,
                val isNewRecord :Boolean,
                val originalPrice :String,
                val retailPrice :String,
                val synopsis :String
            )
        }
    }
}
