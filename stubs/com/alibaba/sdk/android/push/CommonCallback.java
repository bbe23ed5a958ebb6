// Stand-in for the Alibaba Cloud push SDK (not served by any registry): only the members this app calls.
package com.alibaba.sdk.android.push;

/**
 * 推送注册的结果回调
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
