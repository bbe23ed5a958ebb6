/*
 * Shows each image URL of the bargain detail as a full-width picture. It stretches the row's
 * ImageView to the screen width before Glide loads the image into it.
 */
package com.company.xiaojiuwo.ui.cutprice.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.Utils

/**
 * description:砍价详情图片adapter
 */
class CutDetailPicAdapter(layoutResId: Int = R.layout.item_cut_detail_pic) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        val imageView = helper?.getView<ImageView>(R.id.iv_pic)
        val layoutParams = imageView?.layoutParams
        layoutParams?.width=Utils.screenWidth(mContext)
        imageView?.layoutParams=layoutParams
        // gift_bg shows until the image arrives, and fitCenter then scales the image to fit inside
        // the widened view.
        Glide.with(mContext).load(item).placeholder(R.mipmap.gift_bg).fitCenter().into(imageView!!)
    }
}
