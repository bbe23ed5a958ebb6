/*
 * Holds a coded reply with a message and a page of commodities. Data adds the activity photo and
 * the paging numbers, and each Commodity carries names, labels, stock fields and several prices.
 */
package com.company.xiaojiuwo.ui.newpersongift.entity.response

data class NewPersonEntity (//商品专享
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val activityPhoto: String,
        val column2: String,
        val commodityList: List<Commodity>,
        val count: Int,
        val pageNo: Int,
        val pageSize: Int
    ) {
        /**
         * Every price here is a String, so any sum or comparison needs parsing first.
         */
        class Commodity(
            val activityDescribe: String,
            val astrictPrice: String,//“商品原价”，删除线下面显示的
            val astrictQty: String,
            val commodityId: String,
            val commodityLabel: String,
            val commodityLabels: List<String>,
            val commodityName: String,
            val commoditySize: String,
            val commodityThumb: String,
            val end: Int,
            val isNewRecord: Boolean,
            val originalPrice1: String,
            val price: String,
            val qty: String,
            val sort: Int,
            val str: Int,
            val summary: String,
            val proPrice: String,//“原价：代表商品的原价”
            val astrictPriceApp: String//“新价格”  专项商品价格
        )
    }
}
