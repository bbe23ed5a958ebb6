/*
 * Shows an image decoded from a base64 string inside the dialog_image_save layout on a transparent
 * window, and lets the user save a bitmap drawn from the rl_content container. The save button
 * dismisses first and then saves. A long press on the container saves and leaves the dialog open.
 * The close icon only dismisses.
 */
package com.company.xiaojiuwo.ui.common.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.utils.ImageUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 图片保存提示框
 */
object ImageSaveDialog {

    fun start(context: Context, base64Image: String) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_image_save, null, false)
        val rlContent: RelativeLayout = view.findViewById(R.id.rl_content)
        val ivCode: ImageView = view.findViewById(R.id.iv_code)
        // Drops everything up to and including the first comma, such as a data-URI header. With no
        // comma, indexOf returns -1, so substring(0) keeps the whole string.
        val image: String = base64Image.substring(base64Image.indexOf(",") + 1)
        ivCode.setImageBitmap(ImageUtils.base64ToBitmap(image))
        var dialog: AlertDialog? =
            MaterialAlertDialogBuilder(context)
                .setView(view).show()
        // Clearing the window background leaves only the layout's own drawing visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.tv_image_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dialog != null) {
                    dialog!!.dismiss()
                    dialog = null
                    ImageUtils.saveFile(context, ImageUtils.createBitmap(rlContent))
                }
            }
        })

        // Returning true consumes the long press, so no click follows it.
        rlContent.setOnLongClickListener { v ->
            ImageUtils.saveFile(context, ImageUtils.createBitmap(rlContent))
            return@setOnLongClickListener true
        }

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }
        })
    }
}
