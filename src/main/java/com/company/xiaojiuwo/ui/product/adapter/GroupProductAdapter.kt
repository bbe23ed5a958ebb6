/*
 * Binds group product rows: Glide loads the image from a fixed host with item.image appended, and
 * the row shows the name and a ￥-prefixed price. helper is force-unwrapped, so it must not be
 * null.
 */
package com.company.xiaojiuwo.ui.product.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.entity.response.GroupProductEntity

class GroupProductAdapter : BaseQuickAdapter<GroupProductEntity, BaseViewHolder>(R.layout.item_group_product) {

    override fun convert(helper: BaseViewHolder?, item: GroupProductEntity?) {
        Glide.with(mContext).load("http://mall.shop.example/${item?.image}").into(helper!!.getView(R.id.iv_group_image) as ImageView)
        helper.setText(R.id.tv_group_name, item?.name)
        helper.setText(R.id.tv_group_price, "￥${item?.price}")
    }
}
