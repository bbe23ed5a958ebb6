/*
 * Shows one new-user commodity as a thumbnail with rounded corners, with its astrictPrice after a
 * yuan sign.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.newpersongift.entity.response.NewPersonEntity

class NewUserProductAdapter : BaseQuickAdapter<NewPersonEntity.Data.Commodity, BaseViewHolder>(R.layout.item_new_user_product) {

    override fun convert(helper: BaseViewHolder?, item: NewPersonEntity.Data.Commodity) {
        // The thumbnail path is appended to a fixed image host, and the 30-pixel corner radius is
        // applied as a bitmap transform before display.
        Glide.with(mContext)
            .load("http://images.example/${item.commodityThumb}")
            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
            .into(helper?.getView(R.id.iv_icon) as ImageView)
        helper?.setText(R.id.tv_title, "￥${item.astrictPrice}")
    }
}
