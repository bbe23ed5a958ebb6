/*
 * Response model for one page of bargain orders. Its code and msg wrap a Data page, and the orders
 * list in that page holds one Order per row bound by CutPriceAdapter.
 */
package com.company.xiaojiuwo.ui.cutpriceorder.entity.response

data class CutPriceEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * pageNo, pageSize and totalPage echo the paging values, which lets a caller compare pageNo
     * with totalPage to tell whether more pages remain.
     */
    class Data(
        val count: Int,
        val orders: List<Order>,
        val pageNo: Int,
        val pageSize: Int,
        val totalPage: Int
    ) {
        /**
         * All codes arrive as strings. The adapter reads state and column1 for the label and
         * buttons, and column11 and returnType for the return and coupon views. Prices and
         * quantity are shown as text, and create_time is the displayed time, while createTime is a
         * Long.
         */
        class Order(
            val activityId: String,
            val changeTime: Long,
            val column1: String,
            val column2: String,
            val column3: String,
            val createTime: Long,
            val create_time: String,
            val expirationTime: Long,
            val floorPrice: String,
            val helpTimes: String,
            val id: String,
            val imageUrl: String,
            val isNewRecord: Boolean,
            val isValid: String,
            val itemTitle: String,
            val orderId: String,
            val quantity: String,
            val realTimePrice: String,
            val skuId: String,
            val spec: String,
            val state: String,
            val stationId: String,
            val stationName: String,
            val unitPrice: String,
            val userId: String,
            val userMobile: String,
            val userName: String,
            val returnType: String,
            val column11: String
        )
    }
}
