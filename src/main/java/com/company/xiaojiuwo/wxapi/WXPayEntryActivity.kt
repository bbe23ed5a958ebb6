/*
 * Receives WeChat pay results. onCreate passes the intent to WeChatManager.api, which calls onResp
 * or onReq here. onResp turns the SDK error code into a state code and message, posts them as a
 * MessageEvent on the default EventBus, then closes; onReq only closes.
 */
package com.company.xiaojiuwo.wxapi

import android.app.Activity
import android.os.Bundle

import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.common.entity.MessageEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeChatManager.api?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {

        val errCount = resp?.errCode
        val stateCode :Int
        val stateString:String
        // ERR_OK maps to 0 and ERR_USER_CANCEL to 1. Any other code, including a null resp, maps
        // to 2.
        when {
            errCount == BaseResp.ErrCode.ERR_OK -> {
                stateCode = 0
                stateString = "支付成功"
            }
            errCount == BaseResp.ErrCode.ERR_USER_CANCEL -> {
                stateCode = 1
                stateString = "支付取消"
            }
            else -> {
                stateCode = 2
                stateString = "支付失败"
            }
        }
        //提交支付结果
        EventBus.getDefault().post(MessageEvent(stateCode, stateString))

        finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }



}
