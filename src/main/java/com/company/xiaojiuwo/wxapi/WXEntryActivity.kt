/*
 * Receives callbacks from the WeChat SDK. onCreate hands the launching intent to
 * WeChatManager.api, which calls back onResp or onReq on this activity. A response is passed on
 * through postValue on the object returned by WeChatManager.isAuthSuccess(). A show-message
 * request carrying JSON in messageExt opens CutActiveChangeDetailActivity with its orderId and
 * userId. Each callback finishes the activity.
 */
package com.company.xiaojiuwo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.cutprice.ui.CutActiveChangeDetailActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.json.JSONObject

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When api is null, neither callback is invoked, so finish is never reached.
        WeChatManager.api?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        // Only the error code is logged; the response may carry the auth code
        Log.i("aaaaabc", resp?.errCode.toString())
        WeChatManager.isAuthSuccess().postValue(resp)
        finish()
    }

    override fun onReq(req: BaseReq?) {

        try {

            if (req != null && req.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req is ShowMessageFromWX.Req) {
                val content = req.message.messageExt
                // A malformed or null messageExt, or a missing orderId or userId key, throws here
                // and is caught below, so no activity starts.
                val obj = JSONObject(content)
                startActivity(Intent(this, CutActiveChangeDetailActivity::class.java)
                        .putExtra("orderId", obj.getString("orderId"))
                        .putExtra("userId", obj.getString("userId")))
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

        finish()
    }
}
