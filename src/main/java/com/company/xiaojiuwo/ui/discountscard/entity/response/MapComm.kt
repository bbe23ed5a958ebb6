package com.company.xiaojiuwo.ui.discountscard.entity.response

/**
 * Holds a Comm list with one weekDay, which is kept as a String.
 */
data class MapComm(
    val CommList: List<Comm>,
    val weekDay: String
)
