/*
 * Models a paged product-list response: a code and message plus Data, which carries the commodity
 * list, a count, the page number and size, and the total page count. Nested classes are plain
 * classes, so they compare by reference.
 */
package com.company.xiaojiuwo.ui.product.entity.response

data class ProductListEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val commodityList: List<Commodity>,
        val count: Int,
        val pageNo: Int,
        val pageSize: Int,
        val totalPage: Int
    ) {
        /**
         * originalPrice1 is the only var, so it alone can be reassigned after construction; prices
         * and quantities stay strings.
         */
        class Commodity(
            val activityDescribe: String,
            val activityDescribes: List<String>,
            val commodityId: String,
            val commodityLabel: String,
            val commodityLabels: List<String>,
            val commodityName: String,
            val commoditySize: String,
            val commodityThumb: String,
            val cumulativeNum: String,
            val end: Int,
            val isNewRecord: Boolean,
            var originalPrice1: String,
            val price: String,
            val qty: String,
            val sort: Int,
            val str: Int,
            val summary: String,
            val proPrice: String,
            val freeShipping: String
        )
    }
}
