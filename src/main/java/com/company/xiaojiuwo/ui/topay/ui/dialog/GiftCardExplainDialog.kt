/*
 * Shows a gift card explanation dialog whose whole body is an inflated layout; no title or buttons
 * are set here.
 */
package com.company.xiaojiuwo.ui.topay.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import com.company.xiaojiuwo.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 礼品卡说明
 */
object GiftCardExplainDialog {
    fun start(context: Context) {
        // No parent is passed because the dialog attaches it.
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_gift_desc, null, false)

        MaterialAlertDialogBuilder(context)
            .setView(view)
            .show()
    }
}
