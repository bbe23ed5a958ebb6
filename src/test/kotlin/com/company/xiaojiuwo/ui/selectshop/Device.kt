/*
 * Controls what the Tencent location manager reports to the app. grantLocation gives both location
 * permissions through Robolectric. at stores a last known fix built from the given values, and
 * noFix stores null. The fix is global state, so it stays until a test replaces it.
 */
package com.company.xiaojiuwo.ui.selectshop

import android.Manifest
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device's location as the (stand-in) Tencent location SDK reports it; none unless a test hands one in. */
internal object Device {
    fun grantLocation() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * The province reports the city name too, so for 上海市 both levels read the same.
     */
    fun at(lat: Double, lng: Double, city: String, district: String) =
        TencentLocationManager.setLastKnownLocation(object : TencentLocation {
            override fun getLatitude() = lat
            override fun getLongitude() = lng
            override fun getProvince() = city
            override fun getCity() = city
            override fun getDistrict() = district
        })

    fun noFix() = TencentLocationManager.setLastKnownLocation(null)
}
