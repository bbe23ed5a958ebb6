package com.company.xiaojiuwo.ui.inventgift.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

/**
 * 活动内容: one line of the activity rules per row.
 */
class InventGiftContentAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_invent_gift_content) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_content, item)
    }
}
