// Stand-in for the Huawei scan kit SDK (not served by any registry): only the members this app calls.
package com.huawei.hms.hmsscankit;

import android.app.Activity;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

/**
 * 扫码入口。扫码要用相机，这台机器上没有：startScan() 什么也不打开。
 * 结果按 SDK 的约定放在结果 Intent 的 RESULT 附加值里（一个 HmsScan），由调用方在 onActivityResult 读取。
 */
public class ScanUtil {
    /** Extra key of the HmsScan in the scan activity's result intent. */
    public static final String RESULT = "SCAN_RESULT";

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        // No camera here: no scan screen is started and no result comes back.
    }
}
