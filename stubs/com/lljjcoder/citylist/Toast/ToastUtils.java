// Stand-in for the citypickerview library (not served by any registry): only the members this app calls.
package com.lljjcoder.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtils {
    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
