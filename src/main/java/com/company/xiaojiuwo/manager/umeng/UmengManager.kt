/*
 * Sets up Umeng for an Application. It initializes the SDK as a phone device, switches page
 * tracking to automatic, turns off SDK logging, and registers a WeChat app id and secret with the
 * social platform config.
 */
package com.company.xiaojiuwo.manager.umeng

import android.app.Application
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

/*
*
* Umeng管理器
*  */
object UmengManager {


    fun init(application: Application) {
        UMConfigure.init(
            application,
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setLogEnabled(false)
        //微信
        PlatformConfig.setWeixin(
            "YOUR_WECHAT_APP_ID",
            "YOUR_WECHAT_APP_SECRET"
        )
    }
}
