/*
 * Binds one order card in an order list: a status label, a bottom action bar whose buttons depend
 * on state, deliveryType and returnType, a delete icon, the formatted paid total and a nested list
 * of the order's products. convert first sets visibility from state and its sub-fields, then later
 * steps set tv_state and the delete icon again, so the last step to touch a view decides what
 * shows. Each bind builds a fresh OrderListProductAdapter fed with deliveryType, column11 and
 * orderDetail. Button taps are registered as child clicks for the list's owner to handle, while
 * product taps open the order detail screen.
 */
package com.company.xiaojiuwo.ui.order.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.order.entity.response.OrderListEntity
import com.company.xiaojiuwo.ui.order.ui.activity.OrderDetailActivity

class OrderAdapter : BaseQuickAdapter<OrderListEntity.Data.Order, BaseViewHolder>(R.layout.item_order) {

    //订单状态 1:待付款 2:待发货 3:待收货 4:待评价 5:已完成 7:已取消 9:待发货 60:已退货 61:审核中 62:审核中 63:已退货 64:已拒绝
    val states = mapOf(
        Pair("1", "待付款"),
        Pair("2", "待发货"),
        Pair("5", "已完成"),
        Pair("3", "待收货"),
        Pair("7", "已取消"),
        Pair("9", "待发货"),
        Pair("60", "已退货"),
        Pair("61", "审核中"),
        Pair("62", "审核中"),
        Pair("63", "已退货"),
        Pair("64", "已拒绝"),
        Pair("4", "待评价")
    )


    override fun convert(helper: BaseViewHolder?, item: OrderListEntity.Data.Order?) {

        helper?.setText(R.id.tv_time, item?.createTime)
        // The when on state further down sets tv_state again for every state, so the text set here
        // is replaced before the row is drawn.
        if (states[item?.state] == null) helper?.setText(R.id.tv_state, "已删除")
        else helper?.setText(R.id.tv_state, states[item?.state])

        val llBottom = helper?.getView<LinearLayout>(R.id.ll_bottom)
        val tvLogistics = helper?.getView<TextView>(R.id.tv_logistics)
        val tvContactSeller = helper?.getView<TextView>(R.id.tv_Consult)
        val tvReceipt = helper?.getView<TextView>(R.id.tv_receipt)
        val tvEvaluate = helper?.getView<TextView>(R.id.tv_evaluate)
        val ivDelete = helper?.getView<ImageView>(R.id.iv_delete)

        val state = item?.state
        val deliverType = item?.deliveryType
        val returnType = item?.returnType

        // Only the states listed here show the bottom bar; for "4", "9" and any other value the
        // bar is hidden.
        when (state) {
            "1" -> {
                // Pending payment shows the bar with the logistics and evaluate buttons; consult
                // and receipt are hidden.
                llBottom?.visibility = View.VISIBLE
                tvLogistics?.visibility = View.VISIBLE
                tvContactSeller?.visibility = View.GONE
                tvReceipt?.visibility = View.GONE
                tvEvaluate?.visibility = View.VISIBLE
            }
            "2" -> {
                // For state "2" the buttons follow deliveryType: "1" shows only evaluate, "2", "8"
                // and "7" also show consult, and any other type, null included, hides the bar.
                when (deliverType) {
                    "1" -> {
                        llBottom?.visibility = View.VISIBLE
                        tvLogistics?.visibility = View.GONE
                        tvContactSeller?.visibility = View.GONE
                        tvReceipt?.visibility = View.GONE
                        tvEvaluate?.visibility = View.VISIBLE
                    }
                    "2", "8" -> {
                        llBottom?.visibility = View.VISIBLE
                        tvLogistics?.visibility = View.GONE
                        tvContactSeller?.visibility = View.VISIBLE
                        tvReceipt?.visibility = View.GONE
                        tvEvaluate?.visibility = View.VISIBLE

                    }
                    "7" -> {
                        llBottom?.visibility = View.VISIBLE
                        tvLogistics?.visibility = View.GONE
                        tvContactSeller?.visibility = View.VISIBLE
                        tvReceipt?.visibility = View.GONE
                        tvEvaluate?.visibility = View.VISIBLE
                    }
                    else -> {
                        llBottom?.visibility = View.GONE
                    }
                }

            }
            "3" -> {
                llBottom?.visibility = View.GONE
            }
            "5" -> {
                llBottom?.visibility = View.VISIBLE
                tvLogistics?.visibility = View.GONE
                tvContactSeller?.visibility = View.GONE
                tvEvaluate?.visibility = View.GONE
                // For a completed order, returnType "1" shows the receipt button and hides the
                // delete icon; the delete rule further down sets the icon the same way for state
                // "5".
                if (returnType == "1") {
                    tvReceipt?.visibility = View.VISIBLE
                    ivDelete?.visibility = View.GONE
                } else {
                    tvReceipt?.visibility = View.GONE
                    ivDelete?.visibility = View.VISIBLE
                }


            }
            "7", "60", "61", "62", "63", "64" -> {
                llBottom?.visibility = View.GONE
            }
            else -> {
                llBottom?.visibility = View.GONE
            }
        }





        when (state) {
            "1" -> helper?.setText(R.id.tv_state, "待付款")
            "3" -> helper?.setText(R.id.tv_state, "待收货")
            "5" -> helper?.setText(R.id.tv_state, "交易成功")
            "7" -> helper?.setText(R.id.tv_state, "交易取消")
            "2", "9" -> helper?.setText(R.id.tv_state, "待发货")
            "4" -> helper?.setText(R.id.tv_state,"待评价")
            "60", "63" -> helper?.setText(R.id.tv_state, "已退货")
            "61", "62" -> helper?.setText(R.id.tv_state, "审核中")
            "64"->helper?.setText(R.id.tv_state,"已拒绝")
            else -> helper?.setText(R.id.tv_state, "订单关闭")
        }
        // The delete icon and its divider line show only for completed orders whose returnType is
        // not "1" and for states 7, 60, 63 and 64, replacing whatever the state branches above set
        // on the icon.
        if ((state == "5" && returnType != "1") || state == "7" || state == "60" || state == "63" || state == "64") {
            ivDelete?.visibility = View.VISIBLE
            helper?.setVisible(R.id.v_line, true)
        } else {
            ivDelete?.visibility = View.GONE
            helper?.setVisible(R.id.v_line, false)
        }

        // column11 "1" hides evaluate whatever the state branch chose; the same value is passed to
        // the product adapter below.
        if (item!!.column11== "1") {
            helper?.setVisible(R.id.tv_evaluate, false)
        }

        // For example, skuQuantity 3 gives "共3件,实付金额:".
        helper?.setText(R.id.tv_total, "共" + item.skuQuantity + "件,实付金额:")

        // realTotal "12.5" gives "12.50", shown as "¥ 12." and "50". Formatting always uses "."
        // as the decimal separator; a null realTotal formats as "null" and splits[1] is out of range.
        val format = String.format(Locale.US, "%.2f", item.realTotal?.toFloat())

        // splits[0] is the whole-number part and splits[1] the two decimals.
        val splits = format.split(".")

        helper?.setText(R.id.tv_total_money_sub, splits[1])
        helper?.setText(R.id.tv_total_money_number, "¥ " + splits[0] + ".")

        val recyclerView = helper?.getView<RecyclerView>(R.id.rc_detail)

        // Scrolling is turned off in both directions so the product list does not scroll on its
        // own inside the outer card list.
        recyclerView?.layoutManager = object : LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }

        }
        // A new adapter is made on each bind, so no product rows carry over when this card view is
        // reused.
        val adapter = OrderListProductAdapter()

        adapter.setDeliveryType(item.deliveryType)

        adapter.setIsActivity(item.column11)

        recyclerView?.adapter = adapter

        // The data goes in after deliveryType and column11 are set, so the rows bind with those
        // values.
        adapter.setNewData(item.orderDetail)
        // Tapping any product row opens OrderDetailActivity for this order's orderId, not a
        // product page.
        adapter.setOnItemClickListener { _, _, _ ->
            mContext.startActivity(Intent(mContext, OrderDetailActivity::class.java).putExtra("orderId", item.orderId))
        }

        // These child views report taps through the adapter's item-child click listener, which the
        // hosting screen sets.
        helper?.addOnClickListener(R.id.iv_delete)//删除订单
        helper?.addOnClickListener(R.id.tv_evaluate)//评价订单
        helper?.addOnClickListener(R.id.tv_logistics)//查看物流
        helper?.addOnClickListener(R.id.tv_Consult)//联系商家
        helper?.addOnClickListener(R.id.tv_receipt)//确认收货
    }
}
