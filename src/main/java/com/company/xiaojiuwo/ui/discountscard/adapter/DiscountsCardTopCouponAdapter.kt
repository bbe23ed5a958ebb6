/*
 * Binds each coupon's column1 and column2 text into a grid cell. The null-safe calls skip binding
 * when the holder is null.
 */
package com.company.xiaojiuwo.ui.discountscard.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.discountscard.entity.response.Coupon

/**
 * 月卡里的优惠券（两列网格的一格）：column1、column2 两行文字。
 */
class DiscountsCardTopCouponAdapter : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_discounts_card_top_coupon) {
    override fun convert(helper: BaseViewHolder?, item: Coupon) {
        helper?.setText(R.id.tv_coupon_name, item.column1)
        helper?.setText(R.id.tv_coupon_describe, item.column2)
    }
}
