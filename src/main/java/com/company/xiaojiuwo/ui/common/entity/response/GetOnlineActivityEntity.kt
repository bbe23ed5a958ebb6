/*
 * Response envelope with code and msg strings and a Data payload of two on/off flags.
 */
package com.company.xiaojiuwo.ui.common.entity.response

data class GetOnlineActivityEntity  (
        val code: String,
        val data: Data,
        val msg: String
){
        data class Data(
                val buyCouponInfoState: Boolean, //是否买券
                val saleInfoState: Boolean  //是否营销
        )
}
