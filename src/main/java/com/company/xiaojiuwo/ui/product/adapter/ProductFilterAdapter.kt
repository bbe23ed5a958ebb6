/*
 * Binds each commodity label into a filter row and styles the row whose adapter position equals
 * the stored current position as selected, with white text on the red background. All other rows
 * get dark text on the grey background. setCurrentPosition only stores the index and does not
 * redraw any rows.
 */
package com.company.xiaojiuwo.ui.product.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.entity.response.ProductFilterEntity

class ProductFilterAdapter :
    BaseQuickAdapter<ProductFilterEntity.Data.CommodityLabel, BaseViewHolder>(R.layout.item_filter_product) {

    /**
     * Starts at -1, which matches no adapter position, so no row shows as selected until a caller
     * sets one.
     */
    private var currentPosition = -1

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    fun getCurrentPosition() = currentPosition

    override fun convert(helper: BaseViewHolder?, item: ProductFilterEntity.Data.CommodityLabel?) {
        helper?.setText(R.id.tv_tag, item?.label)
        if (helper != null && currentPosition == helper.adapterPosition) {
            helper.setTextColor(R.id.tv_tag, ContextCompat.getColor(mContext, R.color.white))
            helper.setBackgroundRes(R.id.tv_tag, R.drawable.filter_red)
        } else {
            // Non-selected rows are styled explicitly so that a recycled view does not keep the
            // selected colours from an earlier bind.
            helper?.setTextColor(R.id.tv_tag, ContextCompat.getColor(mContext, R.color.color_333333))
            helper?.setBackgroundRes(R.id.tv_tag, R.drawable.filter_f2f2f2f2)
        }
    }

}
