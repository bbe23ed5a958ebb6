/*
 * Fills the same row layout as PayProductAdapter, but from a product-detail entity, reading every
 * field from commodityInfo1. It shows the carousel image, name, quantity, price, a struck-through
 * original price when that differs, and the label tags. Unlike the cart version, it sets up no
 * gift or group lists, and it takes the price straight from the entity instead of going through
 * ShoppingCarDataManager.
 */
package com.company.xiaojiuwo.ui.topay.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailEntity

class PayProductFromDetailAdapter : BaseQuickAdapter<ProductDetailEntity.Data, BaseViewHolder>(R.layout.item_pay_product) {
    override fun convert(helper: BaseViewHolder?, item: ProductDetailEntity.Data?) {
        Glide.with(mContext)
                .load("http://img.shop.example/${item?.commodityInfo1?.carouselPhoto1}")
                .into(helper?.getView<ImageView>(R.id.iv_order_product) as ImageView)
        val tvOriginalPrice = helper!!.getView<TextView>(R.id.tv_original_price)
        val paint = tvOriginalPrice.paint
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        helper.setText(R.id.tv_product_name, item?.commodityInfo1?.commodityName)
        helper.setText(R.id.tv_number, "x${item?.commodityInfo1?.commodityNumber}")
        helper.setText(R.id.tv_price, "\u00A5${item?.commodityInfo1?.price}")
        // All reads use safe calls, so a null commodityInfo1 makes both sides null and equal,
        // which hides the original price.
        if (item?.commodityInfo1?.price == item?.commodityInfo1?.originalPrice1) {
            tvOriginalPrice.visibility = View.GONE
        } else {
            tvOriginalPrice.visibility = View.VISIBLE
            helper.setText(R.id.tv_original_price, "\u00A5${item?.commodityInfo1?.originalPrice1}")
        }
        // The tag list gets a fresh horizontal adapter on each bind, fed from commodityLabels.
        val rvTag = helper.getView<RecyclerView>(R.id.tv_tag)
        val payProductTag = PayProductTagAdapter()
        rvTag.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvTag.adapter = payProductTag
        payProductTag.setNewData(item?.commodityInfo1?.commodityLabels)
    }

}
