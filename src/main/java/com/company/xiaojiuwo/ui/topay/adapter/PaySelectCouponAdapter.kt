/*
 * Lists coupons with their face value, name and validity range, and marks the row at
 * currentPosition as selected.
 */
package com.company.xiaojiuwo.ui.topay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.topay.entity.response.IfHasCouponEntity

class PaySelectCouponAdapter : BaseQuickAdapter<IfHasCouponEntity.Data.Coupon, BaseViewHolder>(R.layout.item_select_coupon) {
    //未选定为-1
    var currentPosition = -1
    /**
     * The face value is shown as an integer through toInt, and the dates are joined with a tilde.
     */
    override fun convert(helper: BaseViewHolder?, item: IfHasCouponEntity.Data.Coupon?) {
        helper?.setText(R.id.tv_money,"￥${item?.face_value?.toInt()}")
        helper?.setText(R.id.tv_name,item?.name)
        helper?.setText(R.id.time,"${item?.begin_date}~${item?.end_date}")
        // The row is marked by comparing adapterPosition with currentPosition, so callers must
        // update the field and refresh the rows; -1 matches no row.
        helper?.setImageResource(R.id.iv_is_select,if (helper.adapterPosition == currentPosition) R.mipmap.shopping_select else R.mipmap.shopping_unselect)
    }
}
