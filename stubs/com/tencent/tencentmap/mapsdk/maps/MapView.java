// Stand-in for the Tencent map SDK (tencent-map-vector-sdk 4.3.9.9): only the members this app calls.
// The SDK is served, but MapView loads libtxmapengine.so when its class initialises, a library built for Android
// devices (bionic libc, libGLESv2, libandroid): on the JVM that runs the app under Robolectric it cannot load
// (UnsatisfiedLinkError), so no screen holding a map can start. This stand-in keeps the camera, the markers and
// the listeners, and turns touches on the view into the map's gestures; it draws no map.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 地图控件：触摸手势交给 TencentMap（拖动移动地图，点中标注回调标注点击）。生命周期方法无事可做。
 */
public class MapView extends View {
    private final TencentMap map = new TencentMap(this);
    private final GestureDetector gestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                map.onDown(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.onScroll(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                map.onFling(velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onSingleTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public TencentMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onUp(event.getX(), event.getY());
        }
        return true;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
