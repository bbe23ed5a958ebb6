/*
 * Binds each bargain-activity record to a list row. It loads the activity photo with Glide from a
 * fixed host prefix, fills in the names, floor price and view count, and shows the original price
 * struck through.
 */
package com.company.xiaojiuwo.ui.cutprice.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.cutprice.entity.response.CutActiveEntity

/**
 * description:砍价活动adapter
 */
class CutActiveAdapter : BaseQuickAdapter<CutActiveEntity.Data.Datas, BaseViewHolder>(R.layout.item_cut_active) {
    override fun convert(helper: BaseViewHolder?, item: CutActiveEntity.Data.Datas?) {
        Glide.with(mContext)
            .load("http://img.example/"+item?.commActivityPhoto)
            .into(helper?.getView<ImageView>(R.id.iv_active_thumb)!!)
        helper.setText(R.id.tv_active_name,item?.commName)
        helper.setText(R.id.tv_user_name,item?.commActivityName)
        // A floor price of 12.5 shows as ¥12.5. A null value is written in as the text null.
        helper.setText(R.id.tv_red_price,"¥${item?.commFloorPrice}")
        val tv_original_price = helper.getView<TextView>(R.id.tv_original_price)

        // Or keeps the existing paint flags and adds strike-through on this view.
        tv_original_price.paint.flags= tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tv_original_price.text = "¥${item?.commOriginalPrice}"
        helper?.setText(R.id.tv_browse_num,"浏览次数:${item?.browseNum}")
    }
}
