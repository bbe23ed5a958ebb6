/*
 * Groups Android runtime permissions into named sets and wraps EasyPermissions so callers can
 * check a set, request it, or list which groups are still missing. Each has* method asks
 * EasyPermissions whether every permission in one array is granted. Each request* method first
 * runs the matching has* check and only starts a request when something is missing. Results come
 * back through the host Activity's or Fragment's permission callback, tagged with one of the
 * request codes below, so the caller must match on those codes. getPermissionsDeniedNames reuses
 * the has* checks to build a readable list of the missing groups.
 */
package com.company.xiaojiuwo.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

object PermisionManager {
    //全部权限
    var permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
    )

    /**
     * The same set as permissions plus ACCESS_BACKGROUND_LOCATION, which is a separate permission
     * from Android 10 (Q) on.
     */
    var permissionsForQ = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
    )

    //定位权限
    var locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    var locationPermissionsForQ = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )
    //存储权限
    var storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    //扫描权限
    var scanPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    //相机权限
    var cameraPermissions = arrayOf(
        Manifest.permission.CAMERA,
    )
    //取手机信息权限
    var phoneStatePermissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
    )

    //----------------------------------------------------------------------------------------------

    const val REQUEST_CODE_PERMISSION_ALL = 0x6E
    /**
     * The codes are distinct so a permission callback can tell which request produced it; the four
     * request methods below use one code each.
     */
    const val REQUEST_CODE_PERMISSION_LOCATION = 0x6F
    const val REQUEST_CODE_PERMISSION_STORAGE = 0x70
    const val REQUEST_CODE_PERMISSION_SCAN = 0x71

    //----------------------------------------------------------------------------------------------

    fun hasAllPermissions(context: Context): Boolean {
        // The array is spread into varargs, and EasyPermissions returns true only if all of them
        // are granted.
        return EasyPermissions.hasPermissions(context, *permissions)
    }

    fun hasLocationPermissions(context: Context): Boolean {
        return EasyPermissions.hasPermissions(context, *locationPermissions)
    }

    fun hasScanPermissions(context: Context): Boolean {
        return EasyPermissions.hasPermissions(context, *scanPermissions)
    }

    fun hasStoragePermissions(context: Context): Boolean {
        return EasyPermissions.hasPermissions(context, *storagePermissions)
    }

    fun hasCameraPermissions(context: Context): Boolean {
        return EasyPermissions.hasPermissions(context, *cameraPermissions)
    }

    fun hasPhoneStatePermissions(context: Context): Boolean {
        return EasyPermissions.hasPermissions(context, *phoneStatePermissions)
    }

    //----------------------------------------------------------------------------------------------

    fun requestAllPermissions(activity: Activity) {
        // Because of this check, calling when everything is already granted does nothing and
        // triggers no callback.
        if (!hasAllPermissions(activity)) {
            // The builder form attaches a rationale message, which EasyPermissions shows before
            // the system dialog when the user has denied before.
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(
                    activity,
                    REQUEST_CODE_PERMISSION_ALL,
                    *permissions
                )
                    .setRationale("请开启相关权限")
                    .setNegativeButtonText("")
                    .build()
            )
        }
    }

    fun requestLocationPermissions(activity: Activity) {
        if (!hasLocationPermissions(activity)) {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(
                    activity,
                    REQUEST_CODE_PERMISSION_LOCATION,
                    *locationPermissions
                )
                    .setRationale("请开启定位权限")
                    .setNegativeButtonText("")
                    .build()
            )
        }
    }


    fun requestScanPermissions(fragment: Fragment) {
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // must only be called while it is attached.
        val context = fragment.requireActivity()
        if (!hasScanPermissions(context)) {
            // Passing the Fragment rather than its activity sends the result to the fragment's
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(
                fragment,
                "请开启照相机权限、存储权限",
                REQUEST_CODE_PERMISSION_SCAN,
                *scanPermissions
            )
        }
    }

    fun requestStoragePermissions(activity: Activity) {
        if (!hasStoragePermissions(activity)) {
            EasyPermissions.requestPermissions(
                activity,
                "请开启存储权限",
                REQUEST_CODE_PERMISSION_STORAGE,
                *storagePermissions
            )
        }
    }

    /**
     * Checks four groups in a fixed order (location, phone state, storage, camera) and collects
     * the Chinese name of each denied one. Location counts as denied if either coarse or fine is
     * missing. For example, with only location and camera missing the result is "定位权限\n相机权限"; with
     * everything granted it is "".
     */
    fun getPermissionsDeniedNames(context: Context): String {
        val buffer = StringBuffer()
        val tempList = arrayListOf<String>()
        if (!hasLocationPermissions(context)) {
            tempList.add("定位权限")
        }
        if (!hasPhoneStatePermissions(context)) {
            tempList.add("获取手机信息权限")
        }
        if (!hasStoragePermissions(context)) {
            tempList.add("读写手机存储权限")
        }
        if (!hasCameraPermissions(context)) {
            tempList.add("相机权限")
        }
        tempList.forEachIndexed { index, s ->
            buffer.append(s)
            // The index test leaves no newline after the last name.
            if (index < tempList.size - 1) {
                buffer.append("\n")
            }
        }
        return buffer.toString()
    }
}
