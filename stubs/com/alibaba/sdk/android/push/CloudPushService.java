// Stand-in for the Alibaba Cloud push SDK (not served by any registry): only the members this app calls.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 推送服务。这台机器上没有推送通道：注册总是成功，设备号由应用包名算出（同一应用同一号码），
 * 不会收到任何推送。
 */
public class CloudPushService {
    private String deviceId;

    /**
     * Like the SDK, the result arrives later on the main thread, after register() has returned.
     */
    public void register(Context context, final CommonCallback callback) {
        final String id = UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deviceId = id;
                callback.onSuccess(id);
            }
        });
    }

    /**
     * Null until register() has succeeded.
     */
    public String getDeviceId() {
        return deviceId;
    }
}
