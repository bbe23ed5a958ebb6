/*
 * Builds an invitation card dialog: the layout is inflated, a QR image is loaded into it from a
 * URL, and the dialog is shown with a transparent window. Both buttons share one nullable dialog
 * reference. The save text dismisses the dialog and then renders the card container to a bitmap,
 * which it hands to ImageUtils.saveFile. The close icon only dismisses.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.ImageLoadManager
import com.company.xiaojiuwo.utils.ImageUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object InviteImageSaveDialog {
    fun start(context: Context, qrCodeInfo: String, qrCodeUrl: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_invite_image_save, null, false)
        val rlContent: RelativeLayout = view.findViewById(R.id.rl_content)
        val ivCode: ImageView = view.findViewById(R.id.iv_code)
        setQrCodeInfo(context, ivCode, qrCodeInfo, qrCodeUrl)
        // This is a var captured by both click lambdas. The save handler sets it to null after
        // dismissing, so a repeated tap on save neither dismisses nor saves again.
        var dialog: AlertDialog? = MaterialAlertDialogBuilder(context).setView(view).show()
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val tvImageSave: TextView = view.findViewById(R.id.tv_image_save)
        tvImageSave.setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog = null
                // The bitmap is built from rlContent rather than the whole dialog view, so the
                // saved picture covers just that container, including the QR image loaded into it.
                ImageUtils.saveFile(context, ImageUtils.createBitmap(rlContent))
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
     * 加载二维码图片
     */
    private fun setQrCodeInfo(context: Context, ivCode: ImageView, qrCodeInfo: String, qrCodeUrl: String) {
        // With an empty URL nothing is loaded, and the image view keeps whatever the layout gives
        // it.
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            ImageLoadManager.loadImage(context, qrCodeUrl, ivCode)
        }
    }
}
