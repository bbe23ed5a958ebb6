/*
 * Renders VIP benefit rows into item_vip_interest. Each row loads the benefit's image2 path,
 * joined to AppConfig.imageBaseUrl, with Glide caching disabled, then sets the benefit name as the
 * title.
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
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity

class VipInterestAdapter :
    BaseQuickAdapter<VipRightEntity.Data, BaseViewHolder>(R.layout.item_vip_interest) {
    override fun convert(helper: BaseViewHolder?, item: VipRightEntity.Data?) {
        Glide.with(mContext)
            .load(AppConfig.imageBaseUrl + item?.image2)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(helper?.getView<View>(R.id.iv_icon) as ImageView)
        // Plain access works here because casting a null helper to ImageView above would already
        // have thrown, so helper is known to be non-null.
        helper.setText(R.id.tv_interestTitle, item?.name)
    }
}
