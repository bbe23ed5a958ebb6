// Stand-in for the Alibaba Cloud push SDK (not served by any registry): only the members this app calls.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * 推送服务的入口：一个进程一个服务。
 */
public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    /**
     * Nothing to start: there is no push channel on this machine.
     */
    public static void init(Context applicationContext) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
