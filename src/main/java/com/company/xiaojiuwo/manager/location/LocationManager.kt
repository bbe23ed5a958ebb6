/*
 * Asks for the device location only when location permission is granted, and reports the outcome
 * through OnLocationCompleteListener as a success flag plus a LocationBean. Both methods follow
 * the same path and differ only in which LocationChangeManager request they start. A result with a
 * non-empty city becomes a successful LocationBean, and anything else falls back to
 * Constant.defaultLocation with false. isNeedDefault decides whether failures are reported at all.
 */
package com.company.xiaojiuwo.manager.location

import android.content.Context

import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.map.LocationChangeManager
import com.company.xiaojiuwo.ui.common.entity.LocationBean
import com.company.xiaojiuwo.utils.LogUtils

object LocationManager {

    private const val TAG = "LocationManager"

    fun startRequestLocation(
        context: Context,
        isNeedDefault: Boolean,
        onLocationCompleteListener: OnLocationCompleteListener
    ) {
        try {
            // Without permission no request is made, and with isNeedDefault false the listener is
            // never called.
            if (!PermisionManager.hasLocationPermissions(context)) {
                if (isNeedDefault) {
                    onLocationCompleteListener.onLocationComplete(false, Constant.defaultLocation)
                }
                return
            }
            LocationChangeManager.startRequestTencentLocation {
                LogUtils.d(TAG, it.toString())
                // A fix whose city is null or empty is treated as failed, whatever its other
                // fields hold.
                if (!it.city.isNullOrEmpty()) {
                    onLocationCompleteListener.onLocationComplete(
                        true,
                        LocationBean(
                            it.province,
                            it.city,
                            it.district,
                            it.latitude,
                            it.longitude,
                        )
                    )
                } else if (isNeedDefault) {
                    onLocationCompleteListener.onLocationComplete(false, Constant.defaultLocation)
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown while this method runs are caught here, not ones from the
            // callback if it runs later. Caught exceptions report the default regardless of
            // isNeedDefault.
            e.printStackTrace()
            onLocationCompleteListener.onLocationComplete(false, Constant.defaultLocation)
        }
    }

    fun startRequestSingleLocation(
        context: Context,
        isNeedDefault: Boolean,
        onLocationCompleteListener: OnLocationCompleteListener
    ) {
        try {
            // Same permission and fallback rules as startRequestLocation; only the request it
            // starts differs.
            if (!PermisionManager.hasLocationPermissions(context)) {
                if (isNeedDefault) {
                    onLocationCompleteListener.onLocationComplete(false, Constant.defaultLocation)
                }
                return
            }
            LocationChangeManager.startRequestTencentSingleLocation {
                LogUtils.d(TAG, it.toString())
                if (!it.city.isNullOrEmpty()) {
                    onLocationCompleteListener.onLocationComplete(
                        true,
                        LocationBean(
                            it.province,
                            it.city,
                            it.district,
                            it.latitude,
                            it.longitude,
                        )
                    )
                } else if (isNeedDefault) {
                    onLocationCompleteListener.onLocationComplete(false, Constant.defaultLocation)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onLocationCompleteListener.onLocationComplete(false, Constant.defaultLocation)
        }
    }
}
