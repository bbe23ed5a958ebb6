/*
 * Binds each gift row of an order: the title with a gift tag in front, the quantity after "x", and
 * a tap that opens ProductDetailActivity with the gift's skuId as commodityId.
 */
package com.company.xiaojiuwo.ui.order.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.order.entity.response.OrderGiveEntity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity

class OrderGiveProductAdapter: BaseQuickAdapter<OrderGiveEntity,BaseViewHolder>(R.layout.item_give_product) {
    override fun convert(helper: BaseViewHolder?, item: OrderGiveEntity) {
        helper?.setText(R.id.tv_product_title,"[赠品]"+item.itemTitle)
        helper?.setText(R.id.tv_product_number,"x"+item.quantity)

        // The listener is set again on every bind, so a reused row opens the current item's skuId.
        helper?.itemView?.setOnClickListener {
            mContext.startActivity(Intent(mContext,ProductDetailActivity::class.java).putExtra("commodityId",item.skuId))
        }
    }
}
