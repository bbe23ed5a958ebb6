/*
 * Holds one activity's id, name, photo and the commodities it lists.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class Activities(
    val activityName: String,
    val commodityList: List<Commodity>,
    val id: String,
    val isNewRecord: Boolean,
    val photo1: String
)
