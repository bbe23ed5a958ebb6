/*
 * Binds one product line of a gift's detail: the image comes from a fixed host plus the item's
 * imageUrl through Glide, then the title and quantity are set.
 */
package com.company.xiaojiuwo.ui.mygiftcard.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftDetailNewEntity

class MyGiftDetailAdapter : BaseQuickAdapter<MyGiftDetailNewEntity.Data.DataX.OrderList.OrderDetail, BaseViewHolder>(R.layout.item_mygift_detail) {
    override fun convert(helper: BaseViewHolder?, item: MyGiftDetailNewEntity.Data.DataX.OrderList.OrderDetail?) {
        Glide.with(mContext).load("http://images.shop.example/${item?.imageUrl}").into(helper?.getView(R.id.iv_product_icon) as ImageView)

        helper?.setText(R.id.tv_product_name,item?.itemTitle)
        // Quantity 3 shows as "1*3".
        helper?.setText(R.id.tv_guige,"1*"+item?.quantity)
    }
}
