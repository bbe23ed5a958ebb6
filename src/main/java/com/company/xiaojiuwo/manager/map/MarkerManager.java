/*
 * Adds a flat, unrotated marker at a coordinate on a TencentMap, by default using the map_center
 * image at 0.7 alpha.
 */
package com.company.xiaojiuwo.manager.map;

import com.company.xiaojiuwo.R;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class MarkerManager {

    public static void addMarker(TencentMap mTencentMap,double latitude, double longitude){
        addMarker(mTencentMap,latitude,longitude, R.mipmap.map_center,0.7f);
    }

    public static void addMarker(TencentMap mTencentMap,double latitude, double longitude,int bitmapResId,float alpha){
        // Flat makes the marker lie on the map plane; unlike MapManager.moveCamera, no exception
        // is caught here.
        mTencentMap.addMarker(new MarkerOptions(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(bitmapResId))
                .alpha(alpha)
                .flat(true)
                .clockwise(false)
                .rotation(0));//rotation: 0 - 360 表示marker顺时针旋转的角度
    }
}
