/*
 * Models a response of a code, a message and Data holding a list of label/value pairs.
 */
package com.company.xiaojiuwo.ui.product.entity.response

data class ProductFilterEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val commodityLabelList: List<CommodityLabel>
    ) {
        class CommodityLabel(
            val isNewRecord: Boolean,
            val label: String,
            val value: String
        )
    }
}
