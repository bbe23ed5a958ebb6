/*
 * Binds VIP activity entries into rows of item_vip_activity for a BaseQuickAdapter list. Each row
 * shows the entry's name and an image whose URL is AppConfig.imageBaseUrl plus the entry's image
 * path.
 */
package com.company.xiaojiuwo.ui.vip.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.vip.entity.response.VipActivityEntity

class VipActivityAdapter :
    BaseQuickAdapter<VipActivityEntity.Data, BaseViewHolder>(R.layout.item_vip_activity) {
    override fun convert(helper: BaseViewHolder?, item: VipActivityEntity.Data?) {
        helper?.setText(R.id.tv_actName, item?.name)
        // Both Glide caches are turned off, so every bind of a row downloads the image again. A
        // null item makes the URL end in the text "null".
        Glide.with(mContext)
            .load(AppConfig.imageBaseUrl + item?.image)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(helper?.getView<View>(R.id.iv_actPic) as ImageView)
    }
}
