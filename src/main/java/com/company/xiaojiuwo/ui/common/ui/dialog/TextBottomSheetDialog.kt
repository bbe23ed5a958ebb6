/*
 * Shows a title and a CharSequence body in a bottom sheet styled with R.style.BottomSheetDialog,
 * which closes through the iv_close icon. The content view is set and filled before show, the
 * final call. Because the body is assigned as a CharSequence, any spans it carries are kept.
 */
package com.company.xiaojiuwo.ui.common.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 底部文字通知弹窗
 */
object TextBottomSheetDialog {

    fun start(context: Context, title: String, content: CharSequence) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_text_bottom_sheet, null)
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_message).text = content
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        dialog.show()
    }
}
