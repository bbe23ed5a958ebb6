/*
 * Renders the phase tabs: each row shows the phase's begin time and a status label from
 * TimeUtils.currentTime, and the row whose phaseId equals the stored selection gets the
 * highlighted colours and background. setSelectedId sets both the selection and the current time
 * used for the status, and rows pick up the new values only when they are bound again.
 */
package com.company.xiaojiuwo.ui.flashsale.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityListEntity
import com.company.xiaojiuwo.utils.TimeUtils

class FlashSaleTimeAdapter : BaseQuickAdapter<FlashSaleActivityListEntity.Data.Phase, BaseViewHolder>(R.layout.item_flash_sale_time) {

    private var selectedPhaseId = ""
    private var nowTime = ""
    override fun convert(helper: BaseViewHolder?, item: FlashSaleActivityListEntity.Data.Phase) {
        helper?.setText(R.id.tv_start_time, item.beginTime)
        var msg = ""
        val time = TimeUtils.currentTime(item.beginTime, item.endTime, nowTime)
        // Any result other than -1, 0 or 1 leaves msg empty, so the label goes blank.
        when (time) {
            -1 -> {
                msg = "即将开始"
            }
            0 -> {
                msg = "进行中"
            }
            1 -> {
                msg = "已结束"
            }
        }
        helper?.setText(R.id.tv_title, msg)
        // Both branches set every colour and background, so a recycled row never keeps the
        // highlight of an earlier tab.
        if (selectedPhaseId == item.phaseId) {
            helper?.setTextColor(R.id.tv_start_time, ContextCompat.getColor(mContext, R.color.color_DF0000))
            helper?.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.white))
            helper?.setBackgroundRes(R.id.tv_title, R.drawable.shape_flash_sale_time)
        }else{
            helper?.setTextColor(R.id.tv_start_time, ContextCompat.getColor(mContext, R.color.color_666666))
            helper?.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.color_666666))
            helper?.setBackgroundRes(R.id.tv_title, R.color.transparent)
        }
    }

    /**
     * 设置当前点击时间id
     */
    fun setSelectedId(phaseId: String, nowTime: String) {
        selectedPhaseId = phaseId
        this.nowTime = nowTime
    }


}
