/*
 * Lists each promotion applied to the cart as a row, with the activity type's string form as the
 * name and the amount as a deduction, so a promotionPrice of 5 shows as "-￥5".
 */
package com.company.xiaojiuwo.ui.shoppingcar.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity

class ShoppingCarDiscountsAdapter :
    BaseQuickAdapter<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail, BaseViewHolder>(R.layout.item_shopping_car_discounts) {
    override fun convert(helper: BaseViewHolder?, item: ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail) {
        helper?.setText(R.id.tv_name, item.saleActivityType.toString())
        helper?.setText(R.id.tv_money, "-￥" + item.promotionPrice)
    }
}
