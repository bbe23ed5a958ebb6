/*
 * Binds product rows in the right-hand category pane. It loads the thumbnail with Glide from a
 * fixed host prefix plus commodityThumb, shows the name and a ¥-prefixed price, fills a horizontal
 * tag list and hides the count view.
 */
package com.company.xiaojiuwo.ui.category.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.adapter.ProductTagAdapter
import com.company.xiaojiuwo.ui.product.entity.response.ProductListEntity

class CategoryRightAdapter : BaseQuickAdapter<ProductListEntity.Data.Commodity, BaseViewHolder>(
        R.layout.item_category_right) {
    override fun convert(helper: BaseViewHolder?, item: ProductListEntity.Data.Commodity?) {
        Glide.with(mContext).load("http://mall.example/${item?.commodityThumb}")
                .into(helper?.getView<ImageView>(R.id.image) as ImageView)
        helper?.setText(R.id.tv_title, item?.commodityName)
        helper?.setText(R.id.tv_price, "¥${item?.price}")
        val tagRv = helper?.getView<RecyclerView>(R.id.rv_tag)
        // A new layout manager and ProductTagAdapter are created on every bind, so a recycled row
        // never shows the previous product's tags.
        tagRv?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val tagAdapter = ProductTagAdapter()
        tagRv?.adapter = tagAdapter
        tagAdapter.setNewData(item?.commodityLabels)
        helper?.setVisible(R.id.tv_num, false)
    }
}
