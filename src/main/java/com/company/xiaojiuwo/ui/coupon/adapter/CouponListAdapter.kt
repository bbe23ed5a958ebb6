/*
 * Binds each coupon activity to item_coupon_list: the face value formatted by DataUtils, the text
 * fields, a remaining-rate label with its progress bar, and a state button whose look and
 * clickability depend on user_enable_fetch. Taps on that button are reported through the adapter's
 * child click listener.
 */
package com.company.xiaojiuwo.ui.coupon.adapter

import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponListEntity
import com.company.xiaojiuwo.utils.DataUtils

class CouponListAdapter : BaseQuickAdapter<CouponListEntity.Data.Activity, BaseViewHolder>(R.layout.item_coupon_list) {
    override fun convert(helper: BaseViewHolder?, item: CouponListEntity.Data.Activity?) {
        // item!! throws on a null item, so the later safe calls on item never see null.
        helper?.setText(R.id.tv_price, DataUtils.formatDouble(item!!.face_value))
        helper?.setText(R.id.coupon_type, item?.coupon_type)
        helper?.setText(R.id.price_desc, item?.coupon_name)
        helper?.setText(R.id.name_desc, item?.use_rule)
        helper?.setText(R.id.tv_dispatch_total_rate, "剩余${item?.dispatch_total_rate}%")
        val tvState: TextView? = helper?.getView(R.id.tv_state)
        val progressBar: ProgressBar? = helper?.getView(R.id.progressBar)
        // The same rate drives both the "剩余…%" label and the bar, which takes the rate as
        // converted by toInt().
        progressBar?.progress = item?.dispatch_total_rate!!.toInt()
        if (item!!.user_enable_fetch) {
            tvState?.text = "立即领取"
            tvState?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            tvState?.background = ContextCompat.getDrawable(mContext, R.drawable.coupon_un_select)
            tvState?.isClickable = true
        } else {
            tvState?.text = "已领取"
            tvState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_0085f6))
            tvState?.background = ContextCompat.getDrawable(mContext, R.drawable.coupon_select)
            tvState?.isClickable = false
        }
        helper?.addOnClickListener(R.id.tv_state)
        // Reapplies the clickability chosen above, because addOnClickListener in this adapter
        // library makes the view clickable if it is not already.
        tvState?.isClickable = item.user_enable_fetch
    }


}
