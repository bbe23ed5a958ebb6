/*
 * Fills each shop row from a ShopEntity: name, address and synthesizeScore are set as they are,
 * and kilometer is placed inside a distance label.
 */
package com.company.xiaojiuwo.ui.selectshop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity

class ShopAdapter() : BaseQuickAdapter<ShopEntity, BaseViewHolder>(R.layout.item_shop) {

    override fun convert(helper: BaseViewHolder?, item: ShopEntity?) {
        helper?.setText(R.id.tv_shop_name, item?.shopName)
        // If item or kilometer is null, the template puts the text "null" into the label.
        helper?.setText(R.id.tv_distance, "距离您 ${item?.kilometer}km")
        helper?.setText(R.id.tv_address, item?.shopAddress)
        helper?.setText(R.id.tv_score, item?.synthesizeScore)
    }
}
