/*
 * Models a response whose status code, message and payload are all non-null, with the payload
 * holding a single pub activity record and the commodities attached to it.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

import com.company.xiaojiuwo.ui.home.entity.response.HomeJpEntity

data class FindPubsActivityCommListEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    data class Data(
        val commList: ActivityCommData
    ) {
        data class ActivityCommData(
            val id: String,
            val isNewRecord: Boolean,
            val pubsInfoId: String,
            val activityName: String,
            val photo1: String,
            val photo2: String,
            val createTime: String,
            val modifyTime: String,
            val sort: String,
            val activityValid: String,
            val isValid:String,
            val commodityList: List<HomeJpEntity.Data.Activity.Commodity>
        )
    }
}
