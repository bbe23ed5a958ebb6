/*
 * Builds and shows a confirm/cancel dialog from the dialog_common layout, hiding the title,
 * message, confirm button or cancel button whenever its text is empty. The eight-argument start
 * does all the work. Each shorter overload forwards to it with the message centered, the dialog
 * cancelable and empty strings for the parts it leaves out, so those parts are hidden. The dialog
 * is shown before the button listeners are attached, and both listeners share the captured dialog
 * reference, clearing it after they dismiss.
 */
package com.company.xiaojiuwo.ui.common.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import com.company.xiaojiuwo.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object CommonDialog {

    /**
     * 通用弹框
     * @param title 标题
     * @param message 内容
     * @param confirm 确定按钮
     * @param cancel  取消按钮
     * @param onClickListener 确定按钮点击监听
     * @param isMessageCenter 默认居中显示
     */
    fun start(
        context: Context,
        title: String,
        message: String,
        confirm: String,
        cancel: String,
        onClickListener: View.OnClickListener?,
        isMessageCenter: Boolean,
        cancelable: Boolean,
    ) {
        // Inflated without a parent; the dialog takes the view as its content when setView is
        // called below.
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_common, null, false)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val nsvMessage: NestedScrollView = view.findViewById(R.id.nsv_message)
        val tvMessage: TextView = view.findViewById(R.id.tv_message)
        val tvConfirm: TextView = view.findViewById(R.id.tv_confirm)
        val viewDivider: View = view.findViewById(R.id.view_divider)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        // TextUtils.isEmpty is true only for null or zero length, so a title made only of spaces
        // is still shown.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
            tvTitle.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = View.GONE
        }
        // The scroll container is shown and hidden together with the message text.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.text = message
            tvMessage.visibility = View.VISIBLE
            nsvMessage.visibility = View.VISIBLE
        } else {
            tvMessage.visibility = View.GONE
            nsvMessage.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(confirm)) {
            tvConfirm.text = confirm
            tvConfirm.visibility = View.VISIBLE
            viewDivider.visibility = View.VISIBLE
        } else {
            tvConfirm.visibility = View.GONE
            viewDivider.visibility = View.GONE
        }

        // This check runs after the confirm branch, so the divider stays visible only when both
        // buttons have text. For example, confirm "OK" with cancel "" shows one button and no
        // divider.
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.text = cancel
            tvCancel.visibility = View.VISIBLE
        } else {
            tvCancel.visibility = View.GONE
            viewDivider.visibility = View.GONE
        }

        if (isMessageCenter) {
            tvMessage.gravity = Gravity.CENTER
        } else {
            tvMessage.gravity = Gravity.LEFT
        }

        // The dialog is already showing once this returns, before any click listener exists. It is
        // a var so that both listeners can clear it.
        var dialog: AlertDialog? =
            MaterialAlertDialogBuilder(context)
                .setView(view)
                .setCancelable(cancelable)
                .show()
        // The caller's listener runs first with the clicked view, and the dialog is dismissed
        // afterwards even when that listener is null. Once dismissed, the reference is null, so
        // later taps skip the dismiss.
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickListener?.onClick(v)
                if (dialog != null) {
                    dialog!!.dismiss()
                    dialog = null
                }
            }
        })

        // Cancel only dismisses. Closing by back press or outside touch on a cancelable dialog
        // also never reaches onClickListener, which is attached to the confirm button alone.
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dialog != null) {
                    dialog!!.dismiss()
                    dialog = null
                }
            }
        })
    }

    /**
     * 通用弹框
     * @param title 标题
     * @param message 内容
     * @param confirm 确定按钮
     * @param cancel  取消按钮
     * @param onClickListener 确定按钮点击监听
     */
    fun start(
        context: Context,
        title: String,
        message: String,
        confirm: String,
        cancel: String,
        onClickListener: View.OnClickListener?
    ) {
        // Uses a centered message and a cancelable dialog.
        start(context, title, message, confirm, cancel, onClickListener, true, true)
    }

    /**
     * 通用弹框
     * @param title 标题
     * @param confirm 确定按钮
     * @param cancel  取消按钮
     * @param onClickListener 确定按钮点击监听
     */
    fun start(context: Context, title: String, confirm: String, cancel: String, onClickListener: View.OnClickListener?) {
        // The empty message hides both the message text and its scroll container.
        start(context, title, "", confirm, cancel, onClickListener, true, true)
    }

    /**
     * 通用弹框
     * @param title 标题
     * @param confirm 确定按钮
     * @param cancel  取消按钮
     */
    fun start(context: Context, title: String, confirm: String, cancel: String) {
        start(context, title, "", confirm, cancel, null, true, true)
    }

    /**
     * 通用弹框
     * @param title 标题
     * @param confirm 确定按钮
     */
    fun start(context: Context, title: String, confirm: String) {
        // The empty cancel text hides the cancel button and the divider, leaving one confirm
        // button that only dismisses.
        start(context, title, "", confirm, "", null, true, true)
    }

    /**
     * 通用弹框
     * @param title 标题
     * @param confirm 确定按钮
     * @param onClickListener 确定按钮点击监听
     */
    fun start(context: Context, title: String, confirm: String, onClickListener: View.OnClickListener?) {
        start(context, title, "", confirm, "", onClickListener, true, true)
    }

}
