/*
 * Shows a dialog with a QR code generated from a text string, not loaded from a URL. The code is
 * drawn into the image view before the dialog is shown with a transparent window. The
 * save-labelled text and the close icon both only dismiss the dialog, and nothing is stored in
 * this file.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.utils.ZXingUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 二维码
 */
object InviteQrCodeImageDialog {
    fun start(context: Context, qrCodeInfo: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_qr_code_image, null, false)
        val ivCode: ImageView = view.findViewById(R.id.iv_code)
        setQrCodeInfo(ivCode, qrCodeInfo)
        // This is a nullable var shared by both click handlers. The save-labelled handler clears
        // it after dismissing, so later taps on that view do nothing.
        var dialog: AlertDialog? = MaterialAlertDialogBuilder(context).setView(view).show()
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val tvImageSave: TextView = view.findViewById(R.id.tv_image_save)
        tvImageSave.setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog = null
            }
        }
        val ivClose: ImageView = view.findViewById(R.id.iv_close)
        ivClose.setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * 创建二维码逻辑
     */
    private fun setQrCodeInfo(ivCode: ImageView, qrCodeInfo: String) {
        // Requests a bitmap 600 by 600 in size for the given text and sets it on the view as
        // returned.
        val bitmap = ZXingUtils.createQRImage(qrCodeInfo, 600, 600)
        ivCode.setImageBitmap(bitmap)
    }
}
