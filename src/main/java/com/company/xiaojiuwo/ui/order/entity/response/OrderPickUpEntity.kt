/*
 * Wraps the pick-up code response; data.code is decoded from base64 into an image.
 */
package com.company.xiaojiuwo.ui.order.entity.response

data class OrderPickUpEntity(
    val code: String,
    val msg: String?,
    val `data`: Data
){
    data class Data(
        val address: String,
        val code: String,
        val stationName: String,
        val tel: String
    )
}
