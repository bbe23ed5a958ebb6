package com.company.xiaojiuwo.ui.home.adapter

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 首页轮播图. Items are typed Any? so callers may pass an OnBannerListener<Any?>; every item is a
 * Banner, and callers cast getData(position) back to Banner.
 */
class HomeBannerAdapter(bannerList: List<Banner>) : BannerImageAdapter<Any?>(bannerList) {
    override fun onBindView(holder: BannerImageHolder, data: Any?, position: Int, size: Int) {
        // bannerPicture is a path on the image host.
        Glide.with(holder.itemView)
            .load(AppConfig.imageBaseUrl + (data as Banner).bannerPicture)
            .into(holder.imageView)
    }
}
