/*
 * Reads the installed package's version code as a Long; PackageInfoCompat includes
 * versionCodeMajor on Android versions that have it.
 */
package com.company.xiaojiuwo.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/**
 * 应用包信息工具
 */
object PackageUtils {

    /**
     * 当前安装包的 versionCode
     */
    fun getVersionCode(context: Context): Long {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return PackageInfoCompat.getLongVersionCode(packageInfo)
    }
}
