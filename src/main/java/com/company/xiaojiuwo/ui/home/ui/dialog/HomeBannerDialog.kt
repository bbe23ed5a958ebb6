package com.company.xiaojiuwo.ui.home.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

/**
 * 首页弹窗广告: the type "9" banners in a carousel, with a close button.
 */
object HomeBannerDialog {
    fun start(context: Context, bannerList: List<Banner>, onBannerListener: OnBannerListener<Banner>) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_home_banner, null, false)
        val banner: com.youth.banner.Banner<Banner, BannerImageAdapter<Banner>> = view.findViewById(R.id.banner)
        val ivClose: ImageView = view.findViewById(R.id.iv_close)
        val adapter = object : BannerImageAdapter<Banner>(bannerList) {
            override fun onBindView(holder: BannerImageHolder, data: Banner, position: Int, size: Int) {
                Glide.with(holder.itemView)
                    .load(AppConfig.imageBaseUrl + data.bannerPicture)
                    .into(holder.imageView)
            }
        }
        banner.setAdapter(adapter)
        banner.setIndicator(CircleIndicator(context))
        val dialog: AlertDialog = MaterialAlertDialogBuilder(context).setView(view).show()
        // Clears the default dialog background so only the pictures and the close button show.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The caller's listener runs before the dismiss, so it still sees the dialog showing.
        adapter.setOnBannerListener { data, position ->
            onBannerListener.OnBannerClick(data, position)
            dialog.dismiss()
        }
        ivClose.setOnClickListener { dialog.dismiss() }
        // The carousel stops with the dialog.
        dialog.setOnDismissListener { banner.stop() }
        banner.start()
    }
}
