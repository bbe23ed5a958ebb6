/*
 * Binds each MouthCard to a row showing its title, its remarks, a two-column grid of its coupons
 * filled by DiscountsCardTopCouponAdapter, and an open button showing the price.
 */
package com.company.xiaojiuwo.ui.discountscard.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.discountscard.entity.response.MouthCard

class DiscountsCardTopAdapter : BaseQuickAdapter<MouthCard, BaseViewHolder>(R.layout.item_discounts_card_top) {
    override fun convert(helper: BaseViewHolder?, item: MouthCard) {
        helper?.setText(R.id.tv_title, item.cardName)
        helper?.setText(R.id.tv_introduce, item.cardRemarks)
        val itemId = helper?.getView<RecyclerView>(R.id.item_id)
        // Two spans means coupons fill two columns, so 5 coupons take 3 rows.
        itemId?.layoutManager = GridLayoutManager(mContext, 2)
        // A new coupon adapter is created on every bind.
        val discountsCardTopCouponAdapter = DiscountsCardTopCouponAdapter()
        itemId?.adapter = discountsCardTopCouponAdapter
        discountsCardTopCouponAdapter.setNewData(item.listCoupon)
        // The price gets a yuan sign in front and a fixed label after it.
        helper?.setText(R.id.tv_open, "￥"+item.cardPrice + "  开通限量月卡")
        // The whole card, the rule link and the open button are registered as clickable children
        // for the adapter's child-click listener.
        helper?.addOnClickListener(R.id.discounts_card_bottom_layout)
        helper?.addOnClickListener(R.id.tv_rule_detail)
        helper?.addOnClickListener(R.id.tv_open)
    }
}
