/*
 * Binds each hot flash-sale item to a row: it loads the thumbnail through Glide from a fixed host
 * prefix plus commodityThumb, and shows the name, the activity price and the struck-through
 * original price.
 */
package com.company.xiaojiuwo.ui.flashsale.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityHotListEntity

class FlashSaleActivityHotAdapter :
    BaseQuickAdapter<FlashSaleActivityHotListEntity.Data.ListBean, BaseViewHolder>(R.layout.item_flash_sale_activity_hot) {

    override fun convert(helper: BaseViewHolder, item: FlashSaleActivityHotListEntity.Data.ListBean) {
        Glide.with(mContext).load("http://shop.example/"+item.commodityThumb).into(helper.getView<ImageView>(R.id.iv_img))
        helper.setText(R.id.tv_name, item.commodityName)
        helper.setText(R.id.tv_activity_price, "￥"+item.activityPrice)
        helper.setText(R.id.tv_price, "￥"+item.commodityPrice)
        // setGone shows the original price only when commodityPrice is above zero; for 0 the view
        // is gone.
        helper.setGone(R.id.tv_price, item.commodityPrice > 0)
        val textView = helper.getView<TextView>(R.id.tv_price)
        // OR-ing the flag keeps the other paint flags and changes nothing when a recycled row
        // already has it.
        textView.paint.flags = textView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //设置中划线
    }
}
