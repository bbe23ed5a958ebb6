/*
 * Moves a TencentMap camera to a coordinate at a chosen zoom, defaulting to level 15, with no tilt
 * or rotation.
 */
package com.company.xiaojiuwo.manager.map;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class MapManager {


    //默认缩放到15级别
   public static void moveCamera(TencentMap mTencentMap,double latitude,double longitude){
       moveCamera(mTencentMap,latitude,longitude,15);
   }

    public static void moveCamera(TencentMap mTencentMap, double latitude, double longitude,float cameraZoom){
        // Any exception, including one from a null map, is printed and swallowed, so callers are
        // never interrupted.
        try {
            mTencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), cameraZoom, 0f, 0f)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
