/*
 * Holds the same card fields as MouthCard, with listMapComm in place of the coupon list.
 */
package com.company.xiaojiuwo.ui.discountscard.entity.response

/**
 * Generated equality compares every field, including the whole list.
 */
data class PrivilegeCard(
    val activityId: String,
    val cardDays: String,//	可使用天数
    val cardName: String,
    val cardPrice: String,//	卡价格
    val cardRemarks: String,//	卡备注
    val cardType: String,//	卡类型
    val createDate: String,
    val id: String,
    val isNewRecord: Boolean,
    val isValid: String,//	是否有效
    val listMapComm: List<MapComm>,
    val sort: String,
    val updateDate: String
)
