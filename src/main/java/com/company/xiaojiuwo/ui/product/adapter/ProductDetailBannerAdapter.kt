package com.company.xiaojiuwo.ui.product.adapter

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.config.AppConfig
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 商品详情轮播图. Callers pass the carousel photo paths unprefixed; the image host is added here.
 */
class ProductDetailBannerAdapter(picUrl: List<String>) : BannerImageAdapter<String>(picUrl) {
    override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
        Glide.with(holder.itemView)
            .load(AppConfig.imageBaseUrl + data)
            .into(holder.imageView)
    }
}
