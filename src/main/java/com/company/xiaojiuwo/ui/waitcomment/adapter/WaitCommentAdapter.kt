/*
 * Binds each item awaiting review into an item_comment row: the photo path is appended to a fixed
 * base address and loaded, and the name is shown.
 */
package com.company.xiaojiuwo.ui.waitcomment.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.waitcomment.entity.response.WaitCommentEntity

class WaitCommentAdapter :
    BaseQuickAdapter<WaitCommentEntity.Data.Comm, BaseViewHolder>(R.layout.item_comment) {

    override fun convert(helper: BaseViewHolder?, item: WaitCommentEntity.Data.Comm?) {
        Glide.with(mContext).load("http://mall.example/" + item?.commodityPhoto)
            .into(helper!!.getView(R.id.iv_goods_pic))
        helper.setText(R.id.tv_community_name, item?.commodityName)
        // Registers the add-comment button so its taps reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_add_comment)
    }
}
