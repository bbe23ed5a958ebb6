/*
 * Shows a bottom sheet with a caller-supplied title, message and confirm label, styled by
 * BottomSheetDialog; tapping the confirm view only closes the sheet and reports nothing back to
 * the caller.
 */
package com.company.xiaojiuwo.ui.topay.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.google.android.material.bottomsheet.BottomSheetDialog

object OutSendTimeHintDialog {

    fun start(context: Context, title: String, content: String, confirm: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_out_send_time_hint, null)
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        dialog.setContentView(view)
        // All lookups go through the inflated view, so filling the texts after setContentView
        // still reaches the shown views.
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_message).text = content
        view.findViewById<TextView>(R.id.tv_confirm).apply {
            text = confirm
            setOnClickListener {
                // The guard makes a tap after the sheet has closed do nothing.
                if (dialog.isShowing) dialog.dismiss()
            }
        }
        dialog.show()
    }
}
