// Stand-in for the Tencent map SDK (tencent-map-vector-sdk 4.3.9.9): only the members this app calls.
// The SDK is served, but MapView loads libtxmapengine.so when its class initialises, a library built for Android
// devices (bionic libc, libGLESv2, libandroid): on the JVM that runs the app under Robolectric it cannot load
// (UnsatisfiedLinkError), so no screen holding a map can start. This stand-in keeps the camera, the markers and
// the listeners, and turns touches on the view into the map's gestures; it draws no map.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * 标注的选项。这里不画标注：只有位置起作用，图标、透明度、平贴、旋转不起作用。
 */
public class MarkerOptions {
    private final LatLng position;

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public MarkerOptions clockwise(boolean clockwise) {
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
