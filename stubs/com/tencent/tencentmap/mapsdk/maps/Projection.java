// Stand-in for the Tencent map SDK (tencent-map-vector-sdk 4.3.9.9): only the members this app calls.
// The SDK is served, but MapView loads libtxmapengine.so when its class initialises, a library built for Android
// devices (bionic libc, libGLESv2, libandroid): on the JVM that runs the app under Robolectric it cannot load
// (UnsatisfiedLinkError), so no screen holding a map can start. This stand-in keeps the camera, the markers and
// the listeners, and turns touches on the view into the map's gestures; it draws no map.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 屏幕像素与经纬度互换：Web 墨卡托投影，缩放级别 z 时全世界宽 256×2^z 像素，相机中心点在控件正中。
 */
public class Projection {
    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        LatLng target = map.camera().target;
        double x = (worldX(latLng.longitude, size) - worldX(target.longitude, size)) + map.view().getWidth() / 2.0;
        double y = (worldY(latLng.latitude, size) - worldY(target.latitude, size)) + map.view().getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    LatLng fromScreen(double x, double y) {
        double size = worldSize();
        LatLng target = map.camera().target;
        double wx = worldX(target.longitude, size) + x - map.view().getWidth() / 2.0;
        double wy = worldY(target.latitude, size) + y - map.view().getHeight() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, wx / size * 360 - 180);
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.camera().zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double r = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * size;
    }
}
