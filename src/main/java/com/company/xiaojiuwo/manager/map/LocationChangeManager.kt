/*
 * Bridges the Tencent location SDK to a single Kotlin callback. When a request starts, the object
 * registers itself as the SDK listener, and onLocationChanged passes each non-null location to the
 * lambda stored in locationChangeListener. Only one lambda is held, so each start call replaces
 * the previous caller's listener. The continuous-request helper removes updates after its first
 * delivery, while the single-request helper uses the SDK's one-shot request.
 */
package com.company.xiaojiuwo.manager.map

import android.os.Looper
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.utils.LogUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

/*
*
* 腾讯地图切换定位管理器
*
**/
object LocationChangeManager : TencentLocationListener {
    private val TAG = "LocationChangeManager"

    var locationChangeListener: ((TencentLocation) -> Unit)? = null
    /**
     * Created on first use from the application context, so App.context must be ready before any
     * start method runs.
     */
    val mLocationManager: TencentLocationManager by lazy {
        TencentLocationManager.getInstance(App.context)
    }

    /**
     * 启动持续定位
     */
    fun startLocation(request: TencentLocationRequest = TencentLocationRequest.create()) {
        mLocationManager.requestLocationUpdates(request, this)
    }

    /**
     * 停止定位请求.
     */
    fun stopLocation() {
        mLocationManager.removeUpdates(this)
    }

    override fun onLocationChanged(
        location: TencentLocation?,
        error: Int,
        reason: String?
    ) {
        // Both branches forward any non-null location whatever the error code, and a null location
        // is dropped.
        if (error == 0) {
            location?.let {
                locationChangeListener?.invoke(it)
            }
        } else {
            location?.let {
                locationChangeListener?.invoke(it)
            }
        }
    }

    override fun onStatusUpdate(
        name: String?,
        status: Int,
        desc: String?
    ) {

    }

    /**
     * 设置位置监听事件
     */
    fun setOnLocationChangeListener(locationChangeListener: (TencentLocation) -> Unit) {
        this.locationChangeListener = locationChangeListener
    }

    /**
     * 腾讯定位 持续定位方式获取位置信息
     */
    fun startRequestTencentLocation(locationChangeListener: (tencentLocation: TencentLocation) -> Unit) {
        val request = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        startLocation(request)
        setOnLocationChangeListener { tencentLocation ->
            LogUtils.d(TAG, tencentLocation.toString())
            locationChangeListener(tencentLocation)
            // Removes this object from updates after the first location, so this continuous
            // request yields only one result.
            stopLocation()
        }
    }

    /**
     * 腾讯定位 单次定位方式获取位置信息
     */
    fun startRequestTencentSingleLocation(locationChangeListener: (tencentLocation: TencentLocation) -> Unit) {
        // Passes no request object and delivers callbacks on the main looper.
        mLocationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper())
        setOnLocationChangeListener { tencentLocation ->
            LogUtils.d(TAG, tencentLocation.toString())
            locationChangeListener(tencentLocation)
        }
    }
}
