package com.company.xiaojiuwo.ui.winehouse.adapter

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.winehouse.entity.response.Carousel
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 酒馆轮播图. Items are typed Any? so the fragment's OnBannerListener<Any?> fits; every item is a
 * Carousel.
 */
class WineHouseBannerAdapter(carouselList: List<Carousel>) : BannerImageAdapter<Any?>(carouselList) {
    override fun onBindView(holder: BannerImageHolder, data: Any?, position: Int, size: Int) {
        // pictureUrl is a path on the image host.
        Glide.with(holder.itemView)
            .load(AppConfig.imageBaseUrl + (data as Carousel).pictureUrl)
            .into(holder.imageView)
    }
}
