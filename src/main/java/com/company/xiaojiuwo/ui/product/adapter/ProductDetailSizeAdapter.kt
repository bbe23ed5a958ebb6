/*
 * Binds selectable spec chips. The chip whose adapterPosition equals currentPosition is drawn with
 * red text and the ff7373 shape, and the rest are grey. The caller changes currentPosition and
 * must refresh the list itself.
 */
package com.company.xiaojiuwo.ui.product.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailEntity

class ProductDetailSizeAdapter : BaseQuickAdapter<ProductDetailEntity.Data.Size, BaseViewHolder>(R.layout.item_product_detail_size) {
    /**
     * Defaults to 0, so the first spec is highlighted before any choice is made.
     */
    var currentPosition = 0
    override fun convert(helper: BaseViewHolder?, item: ProductDetailEntity.Data.Size?) {
        helper?.setText(R.id.tv_size, "1*" + item?.commoditySize)
        // A null helper never matches, so it falls through to the grey branch.
        if (currentPosition == helper?.adapterPosition) {
            helper.setTextColor(R.id.tv_size, ContextCompat.getColor(mContext, R.color.textcolor_ff7373))
            helper.setBackgroundRes(R.id.ll_size, R.drawable.shape_ff7373_)
        } else {
            helper?.setTextColor(R.id.tv_size, ContextCompat.getColor(mContext, R.color.color_333333))
            helper?.setBackgroundRes(R.id.ll_size, R.drawable.shape_bbbbbb_)
        }
    }
}
