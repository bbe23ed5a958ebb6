/*
 * Shows a non-cancelable agreement dialog with its title set in code and its message filled by
 * SpannableStringManager, then waits for one of two buttons. Both buttons run the same sequence:
 * they store true under "user_agreement" through SPUtils, pass the clicked view to the listener,
 * and dismiss the dialog.
 */
package com.company.xiaojiuwo.ui.common.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.SpannableStringManager
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object UserAgreementDialog {
    fun start(context: Context, onConfirmClickListener: OnConfirmClickListener<View?>) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_user_agreement, null, false)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "服务协议和隐私政策"
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        SpannableStringManager.showAgreement(context, tvMessage)
        // Kept as a nullable var so the click handlers can clear it; once it is null, further taps
        // on either button are ignored, so the flag write and the callback run at most once per
        // dialog.
        var dialog: AlertDialog? = MaterialAlertDialogBuilder(context)
            .setView(view)
            .show()
        // With cancelling disabled, a back press or an outside touch does not close the dialog, so
        // only the two buttons can.
        dialog?.setCancelable(false)
        view.findViewById<TextView?>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (dialog != null) {
                    SPUtils.getInstance().put("user_agreement", true)
                    onConfirmClickListener.onConfirmClick(v)
                    dialog?.dismiss()
                    dialog = null
                }
            }
        })
        view.findViewById<TextView?>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (dialog != null) {
                    SPUtils.getInstance().put("user_agreement", true)
                    onConfirmClickListener.onConfirmClick(v)
                    dialog?.dismiss()
                    dialog = null
                }
            }
        })
    }
}
