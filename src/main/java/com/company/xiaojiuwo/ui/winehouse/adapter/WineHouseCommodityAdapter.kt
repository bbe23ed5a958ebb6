/*
 * Binds one commodity card: the image from a fixed host prefix plus commodityUrl, the name, the
 * price with a ￥ sign, and a horizontal list of the commodity's labels.
 */
package com.company.xiaojiuwo.ui.winehouse.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.adapter.ProductTagAdapter
import com.company.xiaojiuwo.ui.winehouse.entity.response.Commodity

class WineHouseCommodityAdapter : BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.item_wine_house_commodity) {
    override fun convert(helper: BaseViewHolder?, item: Commodity) {
        Glide.with(mContext).load("http://shop.example/" + item.commodityUrl).into(helper?.getView<ImageView>(R.id.goods_image) as ImageView)
        helper.setText(R.id.goods_name, item.commodityName)
        // A retailPrice of 12.5 shows as ￥12.5.
        helper.setText(R.id.goods_Price, "￥" + item.retailPrice)
        val rcTag = helper.getView<RecyclerView>(R.id.rc_tag)
        rcTag.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // Each bind gives the label list a new ProductTagAdapter filled from commodityLabels.
        val adapter = ProductTagAdapter()
        rcTag.adapter = adapter
        adapter.setNewData(item.commodityLabels)
    }
}
