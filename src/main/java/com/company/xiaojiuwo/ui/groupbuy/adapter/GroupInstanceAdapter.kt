package com.company.xiaojiuwo.ui.groupbuy.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyActivityInstanceEntity
import com.company.xiaojiuwo.utils.TimeUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * Lists the group instances of an activity, each with a circular creator avatar, nickname, members
 * still needed and a live countdown. convert hands the two dates to setResidueTime, which starts a
 * one-second RxJava interval for the row and updates tv_time on the main thread. The Disposable is
 * kept in mTimers, keyed by view holder. Because holders are recycled, each bind first disposes
 * the timer left on that holder, so one holder never runs two countdowns at once.
 */
class GroupInstanceAdapter : BaseQuickAdapter<GroupBuyActivityInstanceEntity.Data, BaseViewHolder>(R.layout.item_group_instance) {
    /**
     * Maps each bound holder to its running countdown. An entry is replaced on rebind, and a
     * finished countdown disposes itself but keeps its entry until the holder is bound again.
     */
    private val mTimers = HashMap<BaseViewHolder, Disposable>()
    override fun convert(helper: BaseViewHolder?, item: GroupBuyActivityInstanceEntity.Data) {
        Glide.with(mContext).load(item.avatarUrl).apply(RequestOptions.bitmapTransform(CircleCrop())).into(helper?.getView(R.id.iv_avatar) as ImageView)
        helper.setText(R.id.tv_name, item.nickName)
        helper.setText(R.id.tv_member_count, "${item.surplus}人")
        setResidueTime(helper, item.instanceBeginDate, item.instanceEndDate)

        helper.addOnClickListener(R.id.tv_join)
    }

    /**
     * The countdown starts only when currentTimeLastHalfHour gives a positive value. Otherwise
     * tv_time shows "0".
     */
    private fun setResidueTime(helper: BaseViewHolder?, startDateStr: String, endDateStr: String) {
        // lateinit lets the consumer below refer to the Disposable it is assigned to, so it can
        // dispose itself once the time runs out.
        lateinit var subscribe: Disposable
        // The remaining time is computed once at bind and treated as milliseconds, since each tick
        // subtracts 1000 from this local copy instead of reading the clock again.
        var mResidueTime: Long = TimeUtils.currentTimeLastHalfHour(startDateStr, endDateStr)
        // Without disposing first, the old timer would keep writing the previous item's time into
        // this reused holder.
        helper?.let { mTimers.remove(it)?.dispose() }

        if (mResidueTime > 0) {
            // count down once per second until the time is used up
            subscribe =
                    Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Long> {
                            override fun accept(l: Long?) {
                                // Traced from 2500: the first tick leaves 1500 and shows it, the
                                // second leaves 500 and shows it, and the third reaches -500, so
                                // the timer stops and "0" is shown. The first update arrives one
                                // second after binding because interval emits only after its
                                // initial delay.
                                mResidueTime -= 1000
                                if (mResidueTime <= 0) {
                                    subscribe.dispose()
                                    helper?.setText(R.id.tv_time, "0")
                                } else {
                                    // Running rows get the "剩余" prefix, while the expired case
                                    // shows a bare "0".
                                    val mMillisecond = TimeUtils.cutTimeLimit(mResidueTime)
                                    helper?.setText(
                                        R.id.tv_time,
                                        "剩余${TimeUtils.numberFormat(mMillisecond[0])}:${
                                            TimeUtils.numberFormat(
                                                mMillisecond[1]
                                            )
                                        }:${TimeUtils.numberFormat(mMillisecond[2])}"
                                    )
                                }

                            }

                        })
            // A timer started for a null holder is not recorded, so a later bind cannot dispose
            // it.
            if (helper != null) mTimers[helper] = subscribe
        } else {
            // A non-positive time shows "0" at once and starts no timer.
            helper?.setText(R.id.tv_time, "0")
        }
    }
}
