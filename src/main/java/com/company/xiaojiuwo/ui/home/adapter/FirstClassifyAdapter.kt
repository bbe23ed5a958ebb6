/*
 * Binds each first-level classify entry to a grid cell by loading its thumb path, prefixed with a
 * fixed image host, through Glide into the icon and putting its name in the title.
 */
package com.company.xiaojiuwo.ui.home.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.home.entity.response.HomeFirstClassifyList

class FirstClassifyAdapter : BaseQuickAdapter<HomeFirstClassifyList.Data.FirstClassify, BaseViewHolder>(R.layout.item_home_top_ten) {
    override fun convert(helper: BaseViewHolder?, item: HomeFirstClassifyList.Data.FirstClassify?) {
        // A null item or thumb still gives a URL, because StringBuilder.append writes "null".
        Glide.with(mContext).load(StringBuilder().append ("http://img.example/").append (item?.firstClassifyThumb).toString())
            .into(helper?.getView(R.id.iv_icon) as ImageView)
        // The cast above throws when helper is null, which is what lets helper be used without ?.
        // here.
        helper.setText(R.id.tv_title,item?.firstClassifyName)


    }
}
