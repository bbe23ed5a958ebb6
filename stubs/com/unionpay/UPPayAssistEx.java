// Stand-in for the UnionPay payment SDK (not served by any registry): only the members this app calls.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * 银联支付入口。这台机器上没有银联支付控件，什么也不付：startPay() 给调用的 Activity 回一个
 * “cancel”结果（onActivityResult，附加值 Pay_result），订单保持未付。
 */
public class UPPayAssistEx {
    /** Request code of the pay screen's result. */
    private static final int REQUEST_CODE = 10;

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        final Intent data = new Intent().putExtra("Pay_result", "cancel");
        // The answer arrives after startPay() has returned, as a pay screen's result would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod(
                            "onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
