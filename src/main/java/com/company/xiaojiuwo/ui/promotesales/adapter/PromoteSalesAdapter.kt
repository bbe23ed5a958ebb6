/*
 * Binds each promoted product of a promotion list into an item_promote_sales row. Glide loads the
 * thumbnail from a fixed image host joined with the item's commodityThumb. The name, activity
 * price, retail price and a type tag are written as text.
 */
package com.company.xiaojiuwo.ui.promotesales.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity

class PromoteSalesAdapter :
    BaseQuickAdapter<PromoteSalesListEntity.Data.Comm, BaseViewHolder>(R.layout.item_promote_sales) {
    override fun convert(
        helper: BaseViewHolder?,
        item: PromoteSalesListEntity.Data.Comm
    ) {
        Glide.with(mContext).load("http://images.example/" + (item.commodityThumb)).into(
            helper?.getView<ImageView>(
                R.id.iv_icon
            ) as ImageView
        )
        helper.setText(R.id.tv_name, item.commodityJoin.commodityName)
        helper.setText(R.id.tv_price, "￥" + item.activityPrice)
        helper.setText(R.id.tv_original_price, "￥" + item.commodityJoin.retailPrice)
        helper.setText(R.id.tv_tag, item.type.toString())
        // The tag is hidden when type is null or empty. setText still runs first, so a null type
        // is set as the text null and then hidden.
        helper.setVisible(R.id.tv_tag, !TextUtils.isEmpty(item.type))
    }
}
