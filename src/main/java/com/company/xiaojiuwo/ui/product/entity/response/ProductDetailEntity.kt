/*
 * Product-detail response wrapping a string code and msg around one Data payload of commodity
 * info, size options and two string flags.
 */
package com.company.xiaojiuwo.ui.product.entity.response

import java.io.Serializable

data class ProductDetailEntity(
        val code: String,
        val msg: String,
        val data: Data
) {
    /**
     * Data and its nested Size are Serializable but the outer wrapper is not; isAddShop is a var,
     * so it can be updated in place.
     */
    class Data(
            val commodityInfo1: ProductDetailCommodityEntity,
            val sizeList: List<Size>,
            var isAddShop: String,
            val rebateSwitch: String
    ) : Serializable {
        class Size(
                val commodityId: String,
                val commodityLabel: String,
                val commoditySize: String,
                val end: Int,
                val isNewRecord: Boolean,
                val sort: Int,
                val str: Int
        ) : Serializable
    }
}
