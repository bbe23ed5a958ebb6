// Stand-in for the Tencent location SDK (TencentLocationSdk-openplatform 7.2.8): only the members this app calls.
// The SDK is served, but it locates through libtencentloc.so, built for Android devices (bionic libc, liblog,
// libandroid): it cannot load on the JVM that runs the app under Robolectric, so every request answers 3
// ("library not loaded") and no location ever comes. This stand-in hands out the location the device reports.
package com.tencent.map.geolocation;

/**
 * 定位结果回调。error 为 0 时 location 有效；否则 location 不含位置（无城市、经纬度为 0）。
 */
public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
