// Stand-in for the Tencent location SDK (TencentLocationSdk-openplatform 7.2.8): only the members this app calls.
// The SDK is served, but it locates through libtencentloc.so, built for Android devices (bionic libc, liblog,
// libandroid): it cannot load on the JVM that runs the app under Robolectric, so every request answers 3
// ("library not loaded") and no location ever comes. This stand-in hands out the location the device reports.
package com.tencent.map.geolocation;

/**
 * 一次定位的结果：经纬度与行政区（省、市、区）。
 */
public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getProvince();

    String getCity();

    String getDistrict();
}
