/*
 * Wraps a latitude/longitude pair as a cluster item, so the map clustering utility reads its
 * position through getPosition.
 */
package com.company.xiaojiuwo.manager.map

import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem

/*
*
* MarkerCluster数据对象
* */
class MarkerClusterItem
/*
*
* 经纬度对象
*  */(latitude: Double, longitude: Double) : ClusterItem {
    var mLatLng: LatLng = LatLng(latitude, longitude)

    override fun getPosition(): LatLng {
        return mLatLng
    }
}
