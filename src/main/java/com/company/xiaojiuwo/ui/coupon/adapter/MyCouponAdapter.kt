/*
 * Binds each owned coupon to item_my_coupon, with button text, backgrounds and text colors driven
 * by the status string. The status is checked twice against different sets: backgrounds split only
 * on "未使用" versus everything else, while colors split on three named inactive statuses versus
 * everything else. Taps on the status button go to the adapter's child click listener.
 */
package com.company.xiaojiuwo.ui.coupon.adapter

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.coupon.entity.response.MyCouponEntity
import com.company.xiaojiuwo.utils.DataUtils

class MyCouponAdapter :
    BaseQuickAdapter<MyCouponEntity.Data.Coupon, BaseViewHolder>(R.layout.item_my_coupon) {
    override fun convert(helper: BaseViewHolder?, item: MyCouponEntity.Data.Coupon?) {
        helper?.setText(R.id.tv_price, DataUtils.formatDouble(item!!.face_value))
        helper?.setText(R.id.coupon_type, item?.name)
        helper?.setText(R.id.use_rule, item?.use_rule)
        helper?.setText(
            R.id.time,
            "${item?.begin_date}~${item?.end_date}"
        )

        // If conditionValue is null, the safe call yields null and the text reads "满null可用";
        // otherwise the value goes through toInt(), so a value holding 100 shows "满100可用".
        helper?.setText(
            R.id.conditionValue,
            "满${item?.conditionValue?.toInt()}可用"
        )

        // A "未使用" coupon's button reads "去使用"; any other status is shown as its own text.
        helper?.setText(R.id.status, if (item?.status == "未使用") "去使用" else item?.status)
        val mll: LinearLayout? = helper?.getView(R.id.ll)
        val status: TextView? = helper?.getView(R.id.status)
        if (item?.status == "未使用") {
            mll?.setBackgroundResource(R.mipmap.bg_coupon)
            status?.setBackgroundResource(R.drawable.my_coupon)
        } else {
            mll?.setBackgroundResource(R.mipmap.bg_coupon_not)
            status?.setBackgroundResource(R.drawable.my_coupon_not)
        }
        // A status outside the four named ones gets the inactive backgrounds from above but the
        // color_0085f6 text colors below.
        if (item?.status == "已过期" || item?.status == "已使用" || item?.status == "已作废") {
            helper?.setTextColor(R.id.t1, ContextCompat.getColor(mContext, R.color.color_333333))
            helper?.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.color_333333))
            helper?.setTextColor(R.id.conditionValue, ContextCompat.getColor(mContext, R.color.color_333333))
        } else {
            helper?.setTextColor(R.id.t1, ContextCompat.getColor(mContext, R.color.color_0085f6))
            helper?.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.color_0085f6))
            helper?.setTextColor(R.id.conditionValue, ContextCompat.getColor(mContext, R.color.color_0085f6))
        }
        helper?.addOnClickListener(R.id.status)
    }
}
