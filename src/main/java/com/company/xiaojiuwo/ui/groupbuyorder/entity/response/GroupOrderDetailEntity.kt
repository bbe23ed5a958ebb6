/*
 * Models one order-detail response as a ret integer plus a single Data object, whose user list is
 * made of GroupUserEntity items.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.entity.response

/**
 * 拼团订单详情
 */

data class GroupOrderDetailEntity(
    val ret: Int,
    val data:Data
    ) {

    /**
     * Data is a plain class, not a data class, so it gets no generated equals, hashCode, copy or
     * toString. orderAmount is a Float, while activityPrice and commodityPrice are Strings.
     */
    class Data(
        val instanceId: String,
        val orderId: String,
        val orderCode: String,
        val activityImage: String,
        val thumbPhoto: String,
        val commodityName: String,
        val orderState: String,
        val orderDate: String,
        val orderAmount: Float,
        val activityPrice: String,
        val commodityPrice:String,
        val instanceBeginDate: String,
        val activityRemark: String,
        val instanceEndDate: String,
        val unifiedOrder: Int,
        val shareInstance: Int,
        val deliveryCode: Int,
        val surplus: String,
        val commoditySize: String,
        val orderRemark: String,
        val user:ArrayList<GroupUserEntity>,
        val returnType:String,
        val column11: String
    )
}
