/*
 * Response model for the favourites list. The code and msg status fields wrap Data, and each of
 * its items carries a thumbnail path plus a nested CommodityJoin with the product details.
 */
package com.company.xiaojiuwo.ui.mycollect.entity.response

data class MyCollectListEntity(
    val code: String,
    val `data`: Data,
    val msg: String?
) {
    class Data(
        val items: List<Item>
    ) {
        class Item(
            val commodityId: String,
            val commodityJoin: CommodityJoin,
            val commodityLabel: String,
            val commodityThumb: String,
            val end: Int,
            val id: String,
            val isNewRecord: Boolean,
            val originalPrice1: String,
            val sort: Int,
            val str: Int
        ) {
            /**
             * Price and stock are strings, so the adapter shows retailPrice as received and checks
             * qty against the literal "0".
             */
            class CommodityJoin(
                val commodityName: String,
                val commoditySize: String,
                val isNewRecord: Boolean,
                val qty: String,
                val retailPrice: String
            )
        }
    }
}
