// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
package com.umeng.socialize;

/**
 * 分享平台的配置
 */
public class PlatformConfig {

    /**
     * Nothing is sent to WeChat from this machine, so the app id and secret are not kept.
     */
    public static void setWeixin(String appId, String appSecret) {
    }
}
