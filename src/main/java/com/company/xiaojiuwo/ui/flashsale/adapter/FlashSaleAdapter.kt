/*
 * Binds flash-sale items for one phase, choosing the button state from the phase's time window and
 * the item's sale rate. setTimeData stores the phase and current time that every convert call
 * reads, so it must be called with a non-null phase before rows are bound. Both values are then
 * passed to TimeUtils.currentTime.
 */
package com.company.xiaojiuwo.ui.flashsale.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityListEntity
import com.company.xiaojiuwo.utils.TimeUtils

class FlashSaleAdapter : BaseQuickAdapter<FlashSaleActivityListEntity.Data.Activity, BaseViewHolder>(R.layout.item_flash_sale) {
    private var phaseData :FlashSaleActivityListEntity.Data.Phase?= null
    private var nowTime: String = ""
    override fun convert(helper: BaseViewHolder, item: FlashSaleActivityListEntity.Data.Activity) {
        Glide.with(mContext).load("http://shop.example/"+item.commodityThumb).into(helper.getView<ImageView>(R.id.iv_img))
        helper.setText(R.id.tv_name, item.commodityName)
        helper.setText(R.id.tv_activity_price, "￥"+item.activityPrice)
        helper.setText(R.id.tv_price, "￥"+item.commodityPrice)
        helper.setGone(R.id.tv_price, item.commodityPrice > 0)
        helper.setText(R.id.tv_hkc, "1x"+item.commoditySize)
        val textView = helper.getView<TextView>(R.id.tv_price)
        textView.paint.flags = textView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //设置中划线
        val proressbar = helper.getView<ProgressBar>(R.id.progressbar)
        // toInt truncates, so a saleRate of 99.9 shows 99 and still counts as below 100 further
        // down.
        proressbar.progress = item.saleRate.toInt()
        helper.setText(R.id.tv_progressbar, "已售${item.saleRate.toInt()}%")
        // The VIP price view is visible only when userLimit is "0", the same case that picks the
        // VIP button background below.
        helper.setGone(R.id.tv_vip_price, item.userLimit == "0")
        //判断活动是否结束
        val time = TimeUtils.currentTime(phaseData!!.beginTime, phaseData!!.endTime, nowTime)
        if(time == -1){//未开始
            helper.setText(R.id.tv_button, "未开始")
            helper.setBackgroundRes(R.id.tv_button, R.drawable.shape_flash_sale_button_end_bg)//已结束
            proressbar.progress = 0
        }else if(time == 1){//已结束
            helper.setText(R.id.tv_button, "已结束")
            helper.setBackgroundRes(R.id.tv_button, R.drawable.shape_flash_sale_button_end_bg)//已结束
            proressbar.progress = 0
        }else {
            // Within the phase, a truncated rate of 100 or more marks the item sold out and resets
            // the bar. Otherwise the button invites buying, with the VIP background when userLimit
            // is "0".
            if (item.saleRate.toInt() < 100) {
                if (item.userLimit == "0") {
                    helper.setBackgroundRes(R.id.tv_button, R.drawable.shape_flash_sale_button_vip_bg)//vip
                    helper.setText(R.id.tv_button, "马上抢")
                } else {
                    helper.setBackgroundRes(R.id.tv_button, R.drawable.shape_flash_sale_button_bg)
                    helper.setText(R.id.tv_button, "马上抢")
                }

            } else {
                helper.setBackgroundRes(R.id.tv_button, R.drawable.shape_flash_sale_button_end_bg)//已结束
                helper.setText(R.id.tv_button, "已抢光")
                proressbar.progress = 0
            }
        }
    }

    /**
     * 设置当前时分时间
     */
    fun setTimeData(phaseData:FlashSaleActivityListEntity.Data.Phase?, nowTime:String){
        this.phaseData = phaseData
        this.nowTime = nowTime
    }
}
