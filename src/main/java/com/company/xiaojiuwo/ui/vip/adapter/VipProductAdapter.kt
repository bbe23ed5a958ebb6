/*
 * Binds commodities into rows of item_vip_product for a BaseQuickAdapter list. Each row shows a
 * thumbnail from a fixed image host, the name, the regular price and a member price prefixed with
 * 会员价. A strike line is shown only when the regular price is a positive number.
 */
package com.company.xiaojiuwo.ui.vip.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.newpersongift.entity.response.NewPersonEntity

class VipProductAdapter :
    BaseQuickAdapter<NewPersonEntity.Data.Commodity, BaseViewHolder>(R.layout.item_vip_product) {
    override fun convert(helper: BaseViewHolder?, item: NewPersonEntity.Data.Commodity?) {
        Glide.with(mContext)
            .load("http://images.example/" + item?.commodityThumb)
            .into(helper?.getView<View>(R.id.iv_pic) as ImageView)
        helper.setText(R.id.tv_commodityName, item?.commodityName)
        helper.setText(R.id.tv_commodityPrice, "¥${item?.proPrice}")
        helper.setText(R.id.tv_vipPrice, "会员价¥${item?.price}")
        try {
            // setGone shows tv_delLine when the condition is true. For example, "12.5" shows the
            // line, while "0" or an empty price hides it. A non-numeric value such as "abc" makes
            // toFloat throw, and the catch leaves the recycled view's previous visibility
            // unchanged.
            helper.setGone(
                R.id.tv_delLine,
                !item?.proPrice.isNullOrEmpty() && item?.proPrice!!.toFloat() > 0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
