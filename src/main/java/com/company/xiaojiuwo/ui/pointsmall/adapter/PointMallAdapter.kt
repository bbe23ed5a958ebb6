/*
 * Fills each item_point_mall cell from one PointData: Glide loads the image from a fixed base
 * address joined with creditCommodityImage, and the name and price text are set on the holder.
 */
package com.company.xiaojiuwo.ui.pointsmall.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.pointsmall.entity.response.PointMallEntity

/**
 * 积分商城产品
 */
class PointMallAdapter : BaseQuickAdapter<PointMallEntity.Data.PointData, BaseViewHolder>(R.layout.item_point_mall) {

    override fun convert(helper: BaseViewHolder?, item: PointMallEntity.Data.PointData?) {
        Glide.with(mContext)
            .load("http://mall.example/"+item?.creditCommodityImage)
            .into(helper!!.getView<ImageView>(R.id.iv_product))
        helper.setText(R.id.tv_product_name,item?.commodityName)
        // toInt cuts credit toward zero, so 99.9 shows as 99积分; a null item or credit shows as
        // null积分.
        helper.setText(R.id.tv_info,"${item?.credit?.toInt()}积分")
    }
}
