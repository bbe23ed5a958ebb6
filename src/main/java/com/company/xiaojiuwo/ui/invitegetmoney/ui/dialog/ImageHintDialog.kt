/*
 * Shows a one-off dialog whose only content is the given drawable inside an inflated layout, with
 * the window background made transparent. Tapping the image first passes the tapped view to the
 * listener and then dismisses the dialog, so the caller's action runs while the dialog is still
 * open.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object ImageHintDialog {
    fun start(context: Context, @DrawableRes imageRes: Int, onConfirmClickListener: OnConfirmClickListener<View>) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_image_hint, null, false)
        val ivContent: ImageView = view.findViewById(R.id.iv_content)
        ivContent.setImageResource(imageRes)
        val builder = MaterialAlertDialogBuilder(context)
        val dialog: AlertDialog = builder.setView(view).show()
        // The window exists once show() has run, so the background can be cleared here and only
        // the layout's own drawing shows around the image.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        ivContent.setOnClickListener { v ->
            onConfirmClickListener.onConfirmClick(v)
            dialog.dismiss()
        }
    }
}
