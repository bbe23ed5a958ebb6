/*
 * Shows a title and a CharSequence body in a Material alert dialog built from the dialog_text
 * layout. Besides the builder's default cancel behaviour, the iv_close icon is the only close
 * control. The texts are filled before show, and the close listener is attached afterwards,
 * capturing the shown dialog.
 */
package com.company.xiaojiuwo.ui.common.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.company.xiaojiuwo.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Text提示框
 */
object TextDialog {

    fun start(context: Context, title: String, content: CharSequence) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_text, null)
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_message).text = content
        val ivClose: ImageView = view.findViewById(R.id.iv_close)
        val dialog: AlertDialog? =
            MaterialAlertDialogBuilder(context)
                .setView(view).show()
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The isShowing check skips dismiss when the dialog has already closed, for
                // example after a back press.
                if (dialog != null && dialog.isShowing){
                    dialog.dismiss()
                }
            }
        })
    }
}
