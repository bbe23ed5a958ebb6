/*
 * Binds each avatar URL string into a circular image. An empty string, such as the placeholders
 * GroupBuyTopAdapter adds for missing members, falls back to the bundled person icon.
 */
package com.company.xiaojiuwo.ui.groupbuy.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

class HeadImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_head_image) {
    override fun convert(helper: BaseViewHolder?, item: String) {
        // Both branches load an image, so a recycled view never keeps the previous avatar.
        if (!TextUtils.isEmpty(item)) {
            Glide.with(mContext).load(item)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper?.getView(R.id.iv) as ImageView)
        } else {
            Glide.with(mContext).load(R.mipmap.icon_person)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper?.getView(R.id.iv) as ImageView)
        }
    }

}
