/*
 * Binds one promotion detail per row, showing the activity type and the discount amount prefixed
 * with a minus sign and the yuan symbol.
 */
package com.company.xiaojiuwo.ui.topay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity

class PayDiscountsAdapter : BaseQuickAdapter<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail, BaseViewHolder>(R.layout.item_pay_discounts) {
    override fun convert(helper: BaseViewHolder?, item: ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail) {
        helper?.setText(R.id.tv_activity,"${item.saleActivityType}")
        // The amount is inserted through string interpolation as it is, with no rounding or
        // formatting applied here.
        helper?.setText(R.id.tv_money,"-￥${item.promotionPrice}")
    }
}
