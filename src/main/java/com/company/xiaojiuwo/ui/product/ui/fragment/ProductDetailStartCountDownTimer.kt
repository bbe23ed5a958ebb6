/*
 * Counts down a flash sale on the product detail fragment, writing hours, minutes and seconds into
 * three text views on each tick and calling refreshData when time runs out. The superclass
 * receives maxValue as the total length and minValue as the tick interval, and both callbacks do
 * nothing once the fragment has no activity.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import android.os.CountDownTimer
import android.widget.TextView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.utils.TimeUtils

internal class ProductDetailStartCountDownTimer(
    private val fragment: ProductDetailFragment,
    private val millisInFuture :Long,
    maxValue: Long,
    minValue: Long
) : CountDownTimer(maxValue, minValue) {
    override fun onFinish() {
        if (fragment.activity ==null){
            return
        }
        fragment.refreshData()
    }

    override fun onTick(millisUntilFinished: Long) {

        if (fragment.activity ==null){
            return
        }
        // Example: 3,725,000 ms left gives sec 3725, minute 62, hour 1, m 2, s 5; hour is never
        // wrapped, so it can pass 24.
        val sec = millisUntilFinished/1000
        val minute = sec/60
        val hour = minute/60
        val s = sec %60
        val m = minute % 60
        fragment.requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_hour).text=
            TimeUtils.numberFormat(hour)
        fragment.requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_minute).text=
            TimeUtils.numberFormat(m)
        fragment.requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_second).text=
            TimeUtils.numberFormat(s)
    }
}
