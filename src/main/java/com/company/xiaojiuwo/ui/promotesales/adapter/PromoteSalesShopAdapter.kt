/*
 * Lists shops as item_promote_sales_shop rows showing the name, the distance and the address,
 * reading every value through null-safe calls.
 */
package com.company.xiaojiuwo.ui.promotesales.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity

class PromoteSalesShopAdapter : BaseQuickAdapter<ShopEntity, BaseViewHolder>(R.layout.item_promote_sales_shop) {
    override fun convert(helper: BaseViewHolder?, item: ShopEntity?) {
        helper?.setText(R.id.tv_shop_name, item?.shopName)
        // The distance is text built around kilometer as given, so 1.2 becomes 距离您 1.2km, with no
        // unit conversion or rounding.
        helper?.setText(R.id.tv_distance, "距离您 "+item?.kilometer+"km")
        helper?.setText(R.id.tv_shop_address, item?.shopAddress)
    }
}
