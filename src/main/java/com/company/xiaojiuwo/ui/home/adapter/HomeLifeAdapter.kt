/*
 * Binds each commodity of a life activity to a cell, showing its retail price behind a yuan sign
 * and loading its image from a fixed host through Glide.
 */
package com.company.xiaojiuwo.ui.home.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.home.entity.response.HomeLifeInfoEntity

class HomeLifeAdapter : BaseQuickAdapter<HomeLifeInfoEntity.Data.Activity.Commodity, BaseViewHolder>(R.layout.item_home_life) {
    override fun convert(helper: BaseViewHolder?, item: HomeLifeInfoEntity.Data.Activity.Commodity?) {
        // A null item or price shows as "¥null", since StringBuilder.append writes "null".
        helper?.setText(R.id.tv_price,StringBuilder().append("¥").append(item?.retailPrice).toString())
        Glide.with(mContext).load(
            StringBuilder().append("http://img.example/").append(item?.commodityUrl)
                .toString()).into(helper?.getView(R.id.iv_icon) as ImageView)
    }
}
