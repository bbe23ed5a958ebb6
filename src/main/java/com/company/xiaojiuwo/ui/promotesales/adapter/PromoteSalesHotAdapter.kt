/*
 * Binds each promoted product into an item_promote_sales_hot row the same way as the plain
 * promotion list: image, name and both prices. It shows no type tag and instead draws the original
 * retail price struck through.
 */
package com.company.xiaojiuwo.ui.promotesales.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity

class PromoteSalesHotAdapter :
    BaseQuickAdapter<PromoteSalesListEntity.Data.Comm, BaseViewHolder>(R.layout.item_promote_sales_hot) {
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
        // Prices are plain string joins after the yuan sign, so an activityPrice of 12.5 shows as
        // ￥12.5, with no rounding or padding applied here.
        helper.setText(R.id.tv_original_price, "￥" + item.commodityJoin.retailPrice)
        // Strike-through is set again on every bind, so recycled rows keep it. Adding the flag
        // this way keeps the paint's existing flags.
        val tv = helper.getView<View>(R.id.tv_original_price) as TextView
        val paint = tv.paint
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线
    }
}
