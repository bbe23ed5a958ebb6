/*
 * Binds rows of paired banners into two side-by-side images and registers clicks on both frames;
 * unlike the horizontal adapter it does not resize the container and has no flipper.
 */
package com.company.xiaojiuwo.ui.home.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.company.xiaojiuwo.views.Utils

import java.util.ArrayList

class HomeActiveVerAdapter : BaseQuickAdapter<ArrayList<Banner>, BaseViewHolder>(R.layout.item_home_active_ver) {
    override fun convert(helper: BaseViewHolder?, item: ArrayList<Banner>?) {

        // With screenWidth 1080 and dp2px giving 12, width is 1092/4 = 273 and each image is sized
        // 273 by 220*273/188 = 319; each row needs at least two banners.
        val width = (Utils.screenWidth(mContext) + Utils.dp2px(mContext,4f)) / 4
        Glide.with(mContext).load(
            StringBuilder().append("http://img.example/").append(
                item?.get(0)?.bannerPicture).toString()).override(width, 220 * width / 188).fitCenter().into(helper?.getView(R.id.iv_left) as ImageView)
        Glide.with(mContext).load(
            StringBuilder().append("http://img.example/").append(item?.get(1)?.bannerPicture).toString()).override(width, 220 * width / 188).fitCenter().into(helper?.getView(R.id.iv_right) as ImageView)

        helper?.addOnClickListener(R.id.fl1)
        helper?.addOnClickListener(R.id.fl2)

    }
}
