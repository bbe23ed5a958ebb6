// Stand-in for the Tencent map SDK (tencent-map-vector-sdk 4.3.9.9): only the members this app calls.
// The SDK is served, but MapView loads libtxmapengine.so when its class initialises, a library built for Android
// devices (bionic libc, libGLESv2, libandroid): on the JVM that runs the app under Robolectric it cannot load
// (UnsatisfiedLinkError), so no screen holding a map can start. This stand-in keeps the camera, the markers and
// the listeners, and turns touches on the view into the map's gestures; it draws no map.
package com.tencent.tencentmap.mapsdk.maps;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图：相机（中心点、缩放级别）、标注和监听。拖动按像素移动中心点；点击落在标注图标上（24dp 以内）时回调标注点击。
 */
public class TencentMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<TencentMapGestureListener> gestureListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    /** 移动相机之前：经纬度 0,0，缩放 4 */
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 4f, 0f, 0f);

    TencentMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    /** 清除地图上的标注 */
    public void clear() {
        markers.clear();
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        gestureListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    CameraPosition camera() {
        return camera;
    }

    View view() {
        return view;
    }

    void onDown(float x, float y) {
        for (TencentMapGestureListener l : gestureListeners) l.onDown(x, y);
    }

    /** distance: 手指移动的反方向（像素），中心点随之移动 */
    void onScroll(float distanceX, float distanceY) {
        LatLng target = projection.fromScreen(view.getWidth() / 2.0 + distanceX, view.getHeight() / 2.0 + distanceY);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        for (TencentMapGestureListener l : gestureListeners) l.onScroll(distanceX, distanceY);
    }

    void onFling(float velocityX, float velocityY) {
        for (TencentMapGestureListener l : gestureListeners) l.onFling(velocityX, velocityY);
    }

    void onSingleTap(float x, float y) {
        for (TencentMapGestureListener l : gestureListeners) l.onSingleTap(x, y);
        float reach = 24 * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0 && markerClickListener != null; i--) {
            android.graphics.Point p = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= reach) {
                markerClickListener.onMarkerClick(markers.get(i));
                return;
            }
        }
    }

    void onUp(float x, float y) {
        for (TencentMapGestureListener l : gestureListeners) l.onUp(x, y);
        for (TencentMapGestureListener l : gestureListeners) l.onMapStable();
    }
}
