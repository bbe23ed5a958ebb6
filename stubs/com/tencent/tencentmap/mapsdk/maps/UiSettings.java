// Stand-in for the Tencent map SDK (tencent-map-vector-sdk 4.3.9.9): only the members this app calls.
// The SDK is served, but MapView loads libtxmapengine.so when its class initialises, a library built for Android
// devices (bionic libc, libGLESv2, libandroid): on the JVM that runs the app under Robolectric it cannot load
// (UnsatisfiedLinkError), so no screen holding a map can start. This stand-in keeps the camera, the markers and
// the listeners, and turns touches on the view into the map's gestures; it draws no map.
package com.tencent.tencentmap.mapsdk.maps;

/**
 * 地图的手势与控件开关。这里的地图不旋转、不倾斜、不画比例尺，开关只被记下。
 */
public class UiSettings {
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean scaleViewEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleViewEnabled = enabled;
    }

    public boolean isScaleViewEnabled() {
        return scaleViewEnabled;
    }
}
