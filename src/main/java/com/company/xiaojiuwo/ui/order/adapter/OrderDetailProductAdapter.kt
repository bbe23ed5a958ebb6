/*
 * Binds the product rows of an order detail: image, title, quantity, price or gift text, and a tap
 * that opens the product page. Divider lines depend on each row's mzCommType and, for type "3", on
 * the next row's type. Two labels depend on order-level values the owner sets through
 * setDeliveryType and setIsActivity; both start empty, so the labels stay hidden until set, and
 * the setters do not redraw rows already bound.
 */
package com.company.xiaojiuwo.ui.order.adapter

import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.order.entity.response.OrderDetailEntity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity

class OrderDetailProductAdapter :
    BaseQuickAdapter<OrderDetailEntity.Data.Orders.OrderDetail, BaseViewHolder>(R.layout.item_order_detail_product) {

    private var deliveryType = ""//订单类型 标签
    private var isActivity = ""//是否是邀新产品

    override fun convert(helper: BaseViewHolder?, item: OrderDetailEntity.Data.Orders.OrderDetail?) {
        // The image address is a fixed host prefix joined with imageUrl.
        Glide.with(mContext).load("http://shop.example/${item?.imageUrl}").into(helper?.getView<ImageView>(R.id.iv_order_product) as ImageView)
        helper.setText(R.id.tv_product_name, item?.itemTitle)
        helper.setText(R.id.tv_product_number, "x " + item?.quantity)

        // Buy-one-get-one rules or mzCommType "3" replace the unit price with the gift text.
        if (item?.activityRules == "买一赠一" || item?.mzCommType == "3") {
            helper?.setText(R.id.tv_product_price, "买赠")
        } else {
            helper?.setText(R.id.tv_product_price, "￥" + item?.unitPrice)
        }
        // Rows with mzCommType "3" open the page of mainCommId; all others open skuId.
        val commodityId = if (item?.mzCommType == "3") {
            item?.mainCommId
        } else {
            item?.skuId
        }

        helper?.itemView?.setOnClickListener {
            mContext.startActivity(Intent(mContext,ProductDetailActivity::class.java).putExtra("commodityId",commodityId))
        }


        //设置分割线显示
        when {
            // Every row except the last gets one divider: with three rows, positions 0 and 1 check
            // mzCommType while position 2 hides both. A type other than "1", "2" or "3" leaves
            // both dividers as the reused view had them.
            helper.layoutPosition <= data.size - 2   -> when {
                item?.mzCommType == "1" -> {
                    helper.setGone(R.id.view_divider_1, true)
                    helper.setGone(R.id.view_divider_2, false)
                }
                item?.mzCommType == "2"-> {
                    helper.setGone(R.id.view_divider_1, false)
                    helper.setGone(R.id.view_divider_2, true)
                }
                item?.mzCommType == "3" -> {
                    // Reading the next row is in range because this branch runs only for rows
                    // before the last.
                    if (data[helper.layoutPosition + 1].mzCommType == "3") {
                        helper.setGone(R.id.view_divider_1, true)
                        helper.setGone(R.id.view_divider_2, false)
                    }else{
                        helper.setGone(R.id.view_divider_1, false)
                        helper.setGone(R.id.view_divider_2, true)
                    }
                }
            }
            else -> {
                helper.setGone(R.id.view_divider_1, false)
                helper.setGone(R.id.view_divider_2, false)
            }
        }


        // deliveryType "7" shows the "[秒杀]" label; any other value hides it.
        when (deliveryType) {
            "7" -> {
                helper.setText(R.id.tv_label_1,"[秒杀]")
                helper.setGone(R.id.tv_label_1, true)
            }
            else -> helper.setGone(R.id.tv_label_1, false)
        }

        // isActivity "1" shows the "[邀新]" label; the empty default hides it.
        when (isActivity){
            "1"->{
                helper.setText(R.id.tv_label_2,"[邀新]")
                helper.setGone(R.id.tv_label_2,true)
            }
            else->helper.setGone(R.id.tv_label_2,false)
        }




    }

    fun setDeliveryType(deliveryType: String) {
        this.deliveryType = deliveryType
    }

    fun setIsActivity(isActivity: String) {
        this.isActivity = isActivity
    }
}
