// Stand-in for the Tencent location SDK (TencentLocationSdk-openplatform 7.2.8): only the members this app calls.
// The SDK is served, but it locates through libtencentloc.so, built for Android devices (bionic libc, liblog,
// libandroid): it cannot load on the JVM that runs the app under Robolectric, so every request answers 3
// ("library not loaded") and no location ever comes. This stand-in hands out the location the device reports.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * 定位管理：把设备报告的位置（setLastKnownLocation 交进来的）异步交给监听者，在请求给出的 looper 上回调；
 * 设备没有位置时回调 error 404 和一个不含位置的结果，如同 SDK 定位失败。
 * 连续定位在请求时报告一次当前位置（移除监听之前）。
 */
public final class TencentLocationManager {
    private static TencentLocationManager instance;
    private static TencentLocation deviceLocation;

    /** 不含位置的结果：无省市区，经纬度为 0 */
    private static final TencentLocation NO_LOCATION = new TencentLocation() {
        public double getLatitude() { return 0; }
        public double getLongitude() { return 0; }
        public String getProvince() { return ""; }
        public String getCity() { return ""; }
        public String getDistrict() { return ""; }
    };

    private final Set<TencentLocationListener> updates = new HashSet<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /**
     * Not in the SDK: where the device is from now on, as its location provider would report it (null: it
     * has no position). Tests hand the device's position in here.
     */
    public static synchronized void setLastKnownLocation(TencentLocation location) {
        deviceLocation = location;
    }

    /** 连续定位：回调在调用线程的 looper 上，直到 removeUpdates */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        updates.add(listener);
        answer(listener, Looper.myLooper(), true);
        return 0;
    }

    /** 单次定位：回调一次，在 looper 上 */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        answer(listener, looper, false);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        updates.remove(listener);
    }

    private void answer(final TencentLocationListener listener, Looper looper, final boolean isUpdate) {
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (isUpdate && !updates.contains(listener)) return;
                TencentLocation location;
                synchronized (TencentLocationManager.class) {
                    location = deviceLocation;
                }
                if (location != null) {
                    listener.onLocationChanged(location, 0, "OK");
                } else {
                    listener.onLocationChanged(NO_LOCATION, 404, "no location");
                }
            }
        });
    }
}
