/*
 * Sets up Alibaba Cloud push at app start: init prepares the SDK, registers the device
 * asynchronously and then creates a notification channel. A successful registration is announced
 * as a sticky EventBus event named push_event, so init should run once before anything waits for
 * it.
 */
package com.company.xiaojiuwo.manager

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.company.xiaojiuwo.ui.common.entity.LocalEvent
import com.company.xiaojiuwo.utils.LogUtils
import org.greenrobot.eventbus.EventBus

/**
 * 推送模块管理类
 */

object AlicloudPushManager {
    val TAG = "AlicloudPushManager"

    /**
     * 初始化推送
     */
    fun init(application: Application) {
        // 推送SDK初始化
        PushServiceFactory.init(application)
        // This is valid only after PushServiceFactory.init above, so these two steps must stay in
        // this order.
        val cloudPushService = PushServiceFactory.getCloudPushService()
        cloudPushService.register(application, object : CommonCallback {
            override fun onSuccess(response: String) {
                LogUtils.d(TAG, "init cloudchannel success")
                LogUtils.d(TAG, cloudPushService.deviceId)
                // The event is sticky, so a subscriber that registers after this callback still
                // receives it.
                EventBus.getDefault().postSticky(LocalEvent<Any>("push_event"))
            }

            // A failure is only logged and no event is posted, so listeners waiting for push_event
            // never hear of it.
            override fun onFailed(errorCode: String, errorMessage: String) {
                LogUtils.d(TAG, "init cloudchannel failed " +
                        "-- errorcode:$errorCode -- errorMessage:$errorMessage")
            }
        })
        setNotificationChannel(application)
    }

    /**
     * 通道的初始化
     */
    private fun setNotificationChannel(application: Application) {
        // Notification channels exist only from Android O, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = application.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            val channel = NotificationChannel(
                "1",
                "notification channel",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "notification description"
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationManager.createNotificationChannel(channel)
        }
    }
}
