/*
 * Shop-distance response: data carries isBeyond and distance as Strings plus a list of ShopEntity
 * from the selectshop package.
 */
package com.company.xiaojiuwo.ui.topay.entity.response

import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity

data class ShopDistanceEntity(
        val code: String,
        var msg: String?,
        val data: Data
) {
    /**
     * Data is a plain class, so it compares by identity.
     */
    class Data(
            val isBeyond: String,
            val distance: String,
            val shopList: List<ShopEntity>
    )
}
