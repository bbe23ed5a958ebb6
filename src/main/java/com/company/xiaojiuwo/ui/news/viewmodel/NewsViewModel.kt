/*
 * Passes the request bean straight to the network API and returns that API's LiveData unchanged;
 * it keeps no state of its own.
 */
package com.company.xiaojiuwo.ui.news.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.news.entity.request.NotificationListBean
import com.company.xiaojiuwo.ui.news.entity.response.NotificationListEntity

class NewsViewModel : ViewModel() {
    fun getNotificationList(dataBean: NotificationListBean): LiveData<NotificationListEntity> {
        return Api.getApi().notificationList(dataBean)
    }
}
