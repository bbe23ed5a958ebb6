/*
 * Binds full-width detail images. Each ImageView's width is set to the screen width, then Glide
 * loads the URL at its original size, fit-centred, with a placeholder. Memory and disk caching are
 * both off, so every bind fetches the image again.
 */
package com.company.xiaojiuwo.ui.product.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.Utils

class ProductDetailPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_product_detail_pic) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        val imageView = helper?.getView<ImageView>(R.id.iv_pic)
        val layoutParams = imageView?.layoutParams
        // Only the width is changed here, and the height keeps whatever the existing layout params
        // hold.
        layoutParams?.width = Utils.screenWidth(mContext)
        imageView?.layoutParams = layoutParams
        val apply = Glide.with(mContext)
                .load(item)
                .placeholder(R.mipmap.gift_bg)
                .fitCenter().skipMemoryCache(true)
                .override(Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        apply.into(imageView!!)
    }
}
