/*
 * Holds one card record as immutable values, with its coupons carried in listCoupon.
 */
package com.company.xiaojiuwo.ui.discountscard.entity.response

/**
 * Days, price and validity are strings, so callers must parse them before doing any arithmetic.
 */
data class MouthCard(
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
    val listCoupon: List<Coupon>,//	优惠卡的优惠券
    val sort: String,
    val updateDate: String
)
