// Stand-in for the Tencent location SDK (TencentLocationSdk-openplatform 7.2.8): only the members this app calls.
// The SDK is served, but it locates through libtencentloc.so, built for Android devices (bionic libc, liblog,
// libandroid): it cannot load on the JVM that runs the app under Robolectric, so every request answers 3
// ("library not loaded") and no location ever comes. This stand-in hands out the location the device reports.
package com.tencent.map.geolocation;

/**
 * 定位请求。这里的位置总带着行政区（省、市、区），请求级别不起作用。
 */
public final class TencentLocationRequest {
    /** 包含行政区（省、市、区）的级别 */
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        return this;
    }
}
