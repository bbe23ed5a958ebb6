/*
 * Binds each string item as a Glide image source into the circular civ_head view of an
 * item_has_invent_head row.
 */
package com.company.xiaojiuwo.ui.inventgift.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.CircleImageView

class InventGiftHasInventAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_has_invent_head)  {
    override fun convert(helper:BaseViewHolder?, item: String?) {
        // The !! throws a NullPointerException if the holder is null.
        Glide.with(mContext).load(item).into(
            helper?.getView<CircleImageView>(R.id.civ_head)!!
        )
    }


}
