/*
 * Pairs a weekDay string with a list of Comm items; Gson fills commList from the JSON key
 * CommList.
 */
package com.company.xiaojiuwo.ui.discountscard.entity.response

import com.google.gson.annotations.SerializedName

data class MapComm(
    @SerializedName("CommList") val commList: List<Comm>,
    val weekDay: String
)
