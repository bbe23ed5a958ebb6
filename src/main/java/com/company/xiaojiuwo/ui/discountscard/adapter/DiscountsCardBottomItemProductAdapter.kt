/*
 * Binds one product row: the image loaded with Glide from column2 added to a fixed base path,
 * column1 as the description, activityPrice as the offer price, price in both original-price
 * views, and column3 as the coupon deduction. The confirm area is registered as a clickable child.
 */
package com.company.xiaojiuwo.ui.discountscard.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.discountscard.entity.response.Comm

class DiscountsCardBottomItemProductAdapter : BaseQuickAdapter<Comm, BaseViewHolder>(R.layout.item_discounts_card_bottom_item_product) {
    override fun convert(helper: BaseViewHolder?, item: Comm) {
        Glide.with(mContext).load("http://mall.example/" + item.column2).into(helper?.getView<ImageView>(R.id.item_icon) as ImageView)
        helper?.setText(R.id.tv_describe,item.column1)
        helper?.setText(R.id.tv_discounts_t,"￥"+item.activityPrice)
        helper?.setText(R.id.tv_original_price,"￥"+item.price)
        helper?.setText(R.id.tv_original_price_2,"￥"+item.price)
        helper?.setText(R.id.tv_discounts_price,"券抵￥"+item.column3)
        helper?.addOnClickListener(R.id.rl_confirm)
    }
}
