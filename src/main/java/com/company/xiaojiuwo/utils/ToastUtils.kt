/*
 * Shows short toasts in the center of the screen, using App.context and one shared Toast
 * reference. Each call cancels the earlier toast, if there is one, so a new message replaces the
 * old one instead of waiting behind it.
 */
package com.company.xiaojiuwo.utils

import android.view.Gravity
import android.widget.Toast

import com.company.xiaojiuwo.App

object ToastUtils {

    var toast: Toast? = null

    /**
     * 短时间显示Toast
     *
     * @param s
     */
    fun showShort(s: String) {
        if (null == toast) {
            toast =
                    Toast.makeText(App.context, s, Toast.LENGTH_SHORT)
        } else {
            toast?.cancel()
            toast =
                    Toast.makeText(App.context, s, Toast.LENGTH_LONG)
            toast?.duration = Toast.LENGTH_SHORT
        }
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.show()
    }

}
