/*
 * Entry point for WeChat payment: startWeChatPayRequest fetches pay parameters for an order, and
 * startWeChatPay hands ready parameters to WeChatManager.
 */
package com.company.xiaojiuwo.manager

import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.manager.wechat.entity.request.WeChatPayBean
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager

object PayManager {
    fun startWeChatPay(dataBean: WeChatPayBean) {
        WeChatManager.startWeChatPay(dataBean)
    }

    /**
     * 请求支付参数
     */
    fun startWeChatPayRequest(activity: BaseActivity, orderId: String, activityId: String) {
        // Nothing is returned here; the activity goes along with both ids.
        CommonRequestManager.getWeChatPayInfo(
            activity,
            orderId, activityId
        )

    }
}
