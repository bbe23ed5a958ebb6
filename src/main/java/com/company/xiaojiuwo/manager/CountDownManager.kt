/*
 * Runs a resend-code countdown on a TextView: the view stops taking clicks, its text ticks once a
 * second on the main thread, and then it is re-enabled.
 */
package com.company.xiaojiuwo.manager

import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 倒计时管理
 */
class CountDownManager {

    var count: Int = 60 - 1
    lateinit var subscribe: Disposable

    fun startSendCodeCountDown(tvGetCode: TextView) {
        tvGetCode.isClickable = false
        tvGetCode.text = "${count}S"
        subscribe = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long) {
                    // count stays 59, so the text goes 59S, then 59S again at t=0, down to 0S at
                    // t=59; at t=60 the result is -1 and the timer stops.
                    if (count - t < 0) {
                        subscribe.dispose()
                        tvGetCode.text = "重新获取"
                        tvGetCode.isClickable = true
                    } else {
                        tvGetCode.text = "${(count - t)}S"
                    }
                }
            })
    }
}
