/*
 * Draws one step of a friend's order-record timeline. A record with state "20" gets a red dot, a
 * red line and a finished label with its amount. Any other state gets gray styling, a pending
 * label and a second text giving the start-to-end time window.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.InventGetMoneyListEntity

class InventGetMoneyProgressAdapter : BaseQuickAdapter<InventGetMoneyListEntity.Data.ListBean.ListOrderRecord, BaseViewHolder>(R.layout.item_invent_get_money_progress) {

    override fun convert(helper: BaseViewHolder?, item: InventGetMoneyListEntity.Data.ListBean.ListOrderRecord) {
        val adapterPosition = helper?.layoutPosition!!
        // Every other state code, not just one value, falls to the pending branch.
        if (item.state == "20") {
            helper?.setBackgroundRes(R.id.view_progress_point, R.drawable.shape_circle_red)
            helper?.setBackgroundColor(R.id.view_progress_line, ContextCompat.getColor(mContext, R.color.color_FF4821))
            helper?.setText(R.id.tv_I, "已完成${item.singleAmountStr}")
            helper?.setTextColor(R.id.tv_I, ContextCompat.getColor(mContext, R.color.color_FF4821))
            helper?.setGone(R.id.tv_option_mark, false)
        } else {
            helper?.setBackgroundRes(R.id.view_progress_point, R.drawable.shape_circle_gray)
            helper?.setBackgroundColor(R.id.view_progress_line, ContextCompat.getColor(mContext, R.color.color_C3C3C3))
            helper?.setText(R.id.tv_I, "待完成${item.singleAmountStr}")
            helper?.setTextColor(R.id.tv_I, ContextCompat.getColor(mContext, R.color.color_333333))
            helper?.setText(R.id.tv_option_mark, "${item.startTime}至\n${item.endTime}期间完成")
            helper?.setGone(R.id.tv_option_mark, true)
        }

        // This runs after the state branch, so for the row at position 0 it hides the line whose
        // color was just set; three records show two connector lines.
        helper?.setGone(R.id.view_progress_line, adapterPosition != 0)
    }
}
