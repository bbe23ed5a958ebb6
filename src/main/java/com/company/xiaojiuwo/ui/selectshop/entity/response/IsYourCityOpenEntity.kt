/*
 * Response with code, msg and a Data holding one cityId.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.response

data class IsYourCityOpenEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val cityId: String
    )
}
