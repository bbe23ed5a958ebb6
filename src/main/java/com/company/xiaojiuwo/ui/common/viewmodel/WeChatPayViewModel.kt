/*
 * Forwards a PayBean unchanged to Api.getApi().weChatPay and returns its LiveData, keeping no
 * state of its own.
 */
package com.company.xiaojiuwo.ui.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.PayBean
import com.company.xiaojiuwo.ui.common.entity.response.WeChatPayEntity

class WeChatPayViewModel : ViewModel() {
    /*
      * 微信支付
      * */
    fun weChatPay(dataBean: PayBean): LiveData<WeChatPayEntity> {
        return Api.getApi().weChatPay(dataBean)
    }
}
