/*
 * Holds no state; each method forwards one request to the object returned by Api.getApi() and
 * hands the resulting LiveData straight to the caller. The beans are unpacked differently for each
 * call: most pass a single field, the mini program code call passes the whole bean, and the online
 * activity call sends the bean serialized to JSON.
 */
package com.company.xiaojiuwo.ui.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.GetOnlineActivityBean
import com.company.xiaojiuwo.ui.common.entity.request.GetShopCanUsedActivityBean
import com.company.xiaojiuwo.ui.common.entity.request.SystemValueBean
import com.company.xiaojiuwo.ui.common.entity.request.WeChatMiniProgramCodeBean
import com.company.xiaojiuwo.ui.common.entity.request.WeChatMiniProgramCodeEncryptBean
import com.company.xiaojiuwo.ui.common.entity.response.GetOnlineActivityEntity
import com.company.xiaojiuwo.ui.common.entity.response.GetShopCanUsedActivityEntity
import com.company.xiaojiuwo.ui.common.entity.response.SystemValueEntity
import com.company.xiaojiuwo.ui.common.entity.response.WeChatMiniProgramCodeEntity
import com.google.gson.Gson

class CommonViewModel : ViewModel() {

    /*
  * 获取系统参数
  * */
    fun getSystemValue(dataBean: SystemValueBean): LiveData<SystemValueEntity> {
        return Api.getApi().getSystemValue(dataBean.setupKey)
    }

    /*
       * 获取小程序码加密
       * */
    fun getWeChatMiniProgramCodeEncrypt(dataBean: WeChatMiniProgramCodeEncryptBean): LiveData<String> {
        // Only the scene field of the bean is sent, and the result comes back as a plain String
        // rather than an entity.
        return Api.getApi().qrcodeSceneGet(dataBean.scene)
    }

    /*
       * 获取小程序
       * */
    fun getWeChatMiniProgramCode(dataBean: WeChatMiniProgramCodeBean): LiveData<WeChatMiniProgramCodeEntity> {
        return Api.getApi().qrcodeUser(dataBean)
    }

    /*
      * 根据站点ID可用活动
      * */
    fun getOnlineActivity(dataBean: GetOnlineActivityBean): LiveData<GetOnlineActivityEntity> {
        // A new Gson instance serializes every field of the bean into one JSON string, so adding a
        // field to GetOnlineActivityBean changes what is sent.
        return Api.getApi().getOnlineActivity(Gson().toJson(dataBean))
    }

    /*
          * 获取站点可用活动
          * */
    fun getShopCanUsedActivity(dataBean: GetShopCanUsedActivityBean): LiveData<GetShopCanUsedActivityEntity> {
        return Api.getApi().getShopCanUsedActivity(dataBean.stationId)
    }
}
