/*
 * Models a paged order-list response as a ret integer plus a Data holding paging counts and a list
 * of Order entries.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.entity.response

/**
 * 拼团订单列表
 */

data class GroupOrderListEntity(
    val ret: Int,
    val data: Data) {

    /**
     * The paging counts are kept as received. Nothing here checks list size against pageSize, or
     * pageNo against totalPage.
     */
    class Data(
        val total: Int,
        val totalPage: Int,
        val pageNo: Int,
        val pageSize: Int,
        val list: List<Order>
    ) {

         /**
          * Every Order field appears in GroupOrderDetailEntity.Data with the same name and type.
          * Order leaves out the prices, the instance dates, surplus, activityRemark and the user
          * list.
          */
         class Order(
             val unifiedOrder: Int,
             val thumbPhoto: String,
             val commoditySize: String,
             val orderId: String,
             val shareInstance: Int,
             val activityImage: String,
             val orderRemark: String,
             val orderState: String,
             val instanceId: String,
             val orderAmount: Float,
             val orderCode: String,
             val orderDate: String,
             val commodityName: String,
             val deliveryCode: Int,
             val returnType:String,
             val column11: String
        )
    }

}
