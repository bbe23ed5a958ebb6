/*
 * Models a single flash sale activity response, where ret and errmsg wrap a Data payload. Nothing
 * is parsed or checked here.
 */
package com.company.xiaojiuwo.ui.flashsale.entity.response

import java.io.Serializable

data class FlashSaleActivityDetailEntity(
    val data: Data,
    val ret: Int,
    val errmsg: String
) {
    /**
     * Only this payload implements Serializable, not the outer wrapper. Its times and userLimit
     * stay strings, while orderLimit is an Int.
     */
    data class Data(
        val totalVolume: Int,
        val activityId: String,
        val saleVolume: Int,
        val activityPrice: Float,
        val orderLimit: Int,
        val beginTime: String,
        val endTime: String,
        val commodityId: String,
        val activityInfo: String,
        val userLimit: String,
        val nowTime: String,
        val remark: String
    ):Serializable
}
