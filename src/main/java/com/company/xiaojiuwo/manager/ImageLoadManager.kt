package com.company.xiaojiuwo.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * 图片加载管理类
 */
object ImageLoadManager {

    /**
     * 图片加载
     * @param context 上下文对象
     * @param imageUrl 图片url地址
     * @param imageView 加载图片显示
     * @param placeholderResId 占位图片id
     * @param isUseCache 是否使用缓存
     */
    fun loadImage(context: Context, imageUrl: String, imageView: ImageView, placeholderResId: Int, isUseCache: Boolean) {
        // Exceptions raised while building the request are printed, and the view is left as it is.
        try {
            Glide.with(context)
                .load(imageUrl)
                .placeholder(placeholderResId)
                .fitCenter()
                .skipMemoryCache(!isUseCache)
                .diskCacheStrategy(if (isUseCache) DiskCacheStrategy.AUTOMATIC else DiskCacheStrategy.NONE)
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 图片加载
     * @param context 上下文对象
     * @param imageUrl 图片url地址
     * @param imageView 加载图片显示
     */
    fun loadImage(context: Context, imageUrl: String, imageView: ImageView) {
        // Passes placeholder id 0 and keeps caching enabled.
        loadImage(context, imageUrl, imageView, 0, true)
    }

    /**
     * 圆形图片的加载
     * @param context 上下文对象
     * @param imageUrl 图片url地址
     * @param imageView 加载图片显示
     */
    fun loadCircleImage(context: Context, imageUrl: String, imageView: ImageView) {
        // Crops the image to a circle. No placeholder or error image is set.
        val requestOptions = RequestOptions.bitmapTransform(CircleCrop())
        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView)
    }

    /**
     * 圆角图片的加载
     * @param context 上下文对象
     * @param imageUrl 图片url地址
     * @param imageView 加载图片显示
     * @param roundingRadius 圆角半径
     * @param errorDrawableId 加载失败图片
     */
    fun loadRoundImage(context: Context, imageUrl: String, imageView: ImageView, roundingRadius: Int, errorDrawableId: Int) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the final cropped
        // bitmap. In the reverse order the crop could trim them off.
        Glide.with(context)
            .load(imageUrl)
            .apply(RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(roundingRadius)))
            .error(errorDrawableId)
            .into(imageView)
    }

    /**
     * 圆角图片的加载
     * @param context 上下文对象
     * @param imageUrl 图片url地址
     * @param imageView 加载图片显示
     * @param roundingRadius 圆角半径
     */
    fun loadRoundImage(context: Context, imageUrl: String, imageView: ImageView, roundingRadius: Int) {
        Glide.with(context)
            .load(imageUrl)
            .apply(RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(roundingRadius)))
            .into(imageView)
    }

    /**
     * 清除图片缓存
     * @param context 上下文对象
     */
    fun clearCache(context: Context) {
        val glide = Glide.get(context)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory()
            Thread { glide.clearDiskCache() }.start()
        } else {
            glide.clearDiskCache()
            Handler(Looper.getMainLooper()).post { glide.clearMemory() }
        }
    }

}
