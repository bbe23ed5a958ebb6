/*
 * Response wrapper with a status code, a message and a data part holding one product's commodity
 * info; the inner Data is Serializable.
 */
package com.company.xiaojiuwo.ui.promotesales.entity.response

import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailCommodityEntity
import java.io.Serializable

data class NopriceProductDetailEntity(
    val code: String,
    val msg: String,
    val `data`: Data
) {

    class Data(
        val commodityInfo: ProductDetailCommodityEntity
    ): Serializable


}
