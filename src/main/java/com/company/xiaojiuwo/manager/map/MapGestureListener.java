package com.company.xiaojiuwo.manager.map;

import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

/**
 * TencentMapGestureListener with default bodies: every gesture returns false (not consumed, the
 * map handles it as usual), so callers override only the gestures they need.
 */
public class MapGestureListener implements TencentMapGestureListener {

    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onSingleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onFling(float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPress(float x, float y) {
        return false;
    }

    @Override
    public boolean onDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onUp(float x, float y) {
        return false;
    }

    @Override
    public void onMapStable() {
    }
}
