/*
 * Fills one discount row of the order detail with the coupon name and its price shown as a
 * deduction prefixed "-￥".
 */
package com.company.xiaojiuwo.ui.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.order.entity.response.OrderCouponEntity

class OrderDetailDiscountsAdapter: BaseQuickAdapter<OrderCouponEntity,BaseViewHolder>(R.layout.item_order_discounts) {
    override fun convert(helper: BaseViewHolder?, item: OrderCouponEntity) {
        helper?.setText(R.id.tv_discounts_title,"${item.coupon}")
        helper?.setText(R.id.tv_money,"-￥"+item.price)
    }
}
