/*
 * Binds each group-buy order row: it sets the date, state, product image, name, quantity and paid
 * amount. It then shows or hides the action views based on flags and state labels, and registers
 * those views for child-click callbacks that the host list handles.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupOrderListEntity

class GroupOrderAdapter: BaseQuickAdapter<GroupOrderListEntity.Data.Order, BaseViewHolder>(R.layout.item_group_order) {

    /**
     * In setGone, a true condition makes the view VISIBLE and a false one makes it GONE.
     */
    override fun convert(helper: BaseViewHolder, item: GroupOrderListEntity.Data.Order) {
        //订单创建日期：
        helper.setText(R.id.tv_order_create_date, item.orderDate)
        //拼团状态
        helper.setText(R.id.item_group_order_state, item.orderState)
        //商品图标
        Glide.with(mContext)
            .load("http://img.example/" + item.thumbPhoto)
            .into(helper.getView<ImageView>(R.id.item_group_order_img))
        //商品名称
        helper.setText(R.id.item_group_order_name, item.commodityName)
        //商品数量
        helper.setText(R.id.item_group_order_size, "数量：x" + item.commoditySize)
        //实付金额
        val price = String.format("%.2f", item.orderAmount)
        // A locale-aware %.2f turns an orderAmount of 12.5 into "12.50" before the currency prefix
        // is added.
        helper.setText(R.id.item_group_order_price, "实付￥" + price)

        //联票
        helper.setGone(R.id.iv_ticket, item.unifiedOrder == 1)
        //微信小程序分享
        helper.setGone(R.id.item_group_order_share, item.shareInstance == 1)
        // The pickup button shows only while the state is "in progress" or "awaiting pickup" and
        // column11 is not "1". A null column11 therefore still shows it.
        helper.setGone(R.id.item_group_order_free, item.deliveryCode == 1)
        //拼团按钮
        helper.setGone(R.id.item_group_order_keyboard, (item.orderState == "拼团中"
                    || item.orderState == "待取货") && item.column11 != "1")
        //申请售后
        helper.setGone(R.id.item_group_order_service, item.orderState == "已取货" && item.returnType == "1")

        // These registrations run on every bind, including for views that are hidden.
        helper.addOnClickListener(R.id.item_group_order_share)
        helper.addOnClickListener(R.id.iv_ticket)
        helper.addOnClickListener(R.id.item_group_order_free)
        helper.addOnClickListener(R.id.item_group_order_keyboard)
        helper.addOnClickListener(R.id.item_group_order_service)
    }
}
