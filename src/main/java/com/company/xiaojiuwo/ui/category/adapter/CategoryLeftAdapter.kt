/*
 * Binds the left-hand category list. The row whose adapter position equals currentPosition gets
 * the selected background and white text, and every other row gets a white background with dark
 * text.
 */
package com.company.xiaojiuwo.ui.category.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.category.entity.response.SecondClassifyListEntity

class CategoryLeftAdapter : BaseQuickAdapter<SecondClassifyListEntity.Data.SecondClassify, BaseViewHolder>(
        R.layout.item_category) {
    private var currentPosition = 0

    /**
     * Only stores the index; rows repaint in convert, so callers must trigger a rebind before the
     * new highlight shows.
     */
    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    fun getCurrentPosition() = currentPosition

    override fun convert(helper: BaseViewHolder?, item: SecondClassifyListEntity.Data.SecondClassify?) {
        helper?.setText(R.id.tv_category_left_title, item?.secondClassifyName)
        // adapterPosition includes any header rows the adapter holds, so currentPosition must use
        // the same numbering.
        if (currentPosition == helper!!.adapterPosition) {
            helper.itemView.setBackgroundResource(R.drawable.category_select_bg)
            helper.setTextColor(R.id.tv_category_left_title, ContextCompat.getColor(mContext, R.color.white))
        } else {
            helper.itemView.setBackgroundResource(R.color.white)
            helper.setTextColor(R.id.tv_category_left_title, ContextCompat.getColor(mContext, R.color.color_333333))
        }
    }

}
