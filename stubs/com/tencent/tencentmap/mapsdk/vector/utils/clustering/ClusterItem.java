// Stand-in for the Tencent map SDK utilities (sdk-utilities 1.0.6): only the members this app calls.
// The utilities are served, but they work on the Tencent map SDK, whose engine cannot load under Robolectric
// (see the map stand-in, com.tencent.tencentmap.mapsdk.maps.MapView); they go with it.
package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 可聚合的点。
 */
public interface ClusterItem {
    LatLng getPosition();
}
