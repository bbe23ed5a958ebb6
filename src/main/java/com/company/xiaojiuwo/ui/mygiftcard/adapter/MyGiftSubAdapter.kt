/*
 * Binds each product inside a gift order's nested list, showing the same image, title and
 * "1*quantity" text as the detail adapter. Tapping the row opens that product's detail screen.
 */
package com.company.xiaojiuwo.ui.mygiftcard.adapter

import android.content.Intent
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftEntity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity

class MyGiftSubAdapter : BaseQuickAdapter<MyGiftEntity.Data.Order.OrderDetail, BaseViewHolder>(R.layout.item_gift_sub) {
    override fun convert(helper: BaseViewHolder?, item: MyGiftEntity.Data.Order.OrderDetail?) {
        Glide.with(mContext).load("http://images.shop.example/${item?.imageUrl}").into(helper?.getView(R.id.iv_product_icon) as ImageView)

        helper?.setText(R.id.tv_product_name,item?.itemTitle)
        helper?.setText(R.id.tv_guige,"1*"+item?.quantity)

        // Set on every bind, so a recycled view opens the item bound last. skuId is sent under the
        // "commodityId" extra key, the same key the collect list fills with commodityId.
        helper?.itemView?.setOnClickListener {
            mContext.startActivity(Intent(mContext,ProductDetailActivity::class.java).putExtra("commodityId",item?.skuId))
        }
    }
}
