/*
 * Shows a dialog with the group's participant count and a share button. The first tap on the share
 * button closes the dialog and shares the group instance to a WeChat mini program, with a link
 * path built from the current user and the instance.
 */
package com.company.xiaojiuwo.ui.groupbuy.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object GroupSucceedDialog {
    /**
     * The person_count text is shown exactly as passed. imageUrl is appended to a fixed image host
     * prefix, so callers pass a relative path. Returns right after showing the dialog.
     */
    fun start(context: Context, imageUrl: String, person_count: String, instanceId: String) {
        // This is nullable and mutable so the click listener can clear it after the first share.
        var dialog: AlertDialog?
        var view =
            LayoutInflater.from(context).inflate(R.layout.dialog_group_succeed, null, false)
        view.findViewById<TextView>(R.id.tv_person_count).text = person_count
        // show() both builds and displays the dialog and returns it, so the listener can dismiss
        // it later.
        dialog = MaterialAlertDialogBuilder(context).setView(view!!).show()
        view.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            dialog?.let {
                it.dismiss()
                // Only share once: the dialog reference is cleared after the first click
                dialog = null

                // The path is built from the user id read at click time, not when the dialog
                // opened.
                WeChatManager.shareToWeChatMiniProgram(
                    context,
                    "http://img.example/" + imageUrl,
                    H5Config.getGroupPath(
                        UserInfoManager.userId,
                        instanceId
                    ),
                    "您的好友正在小酒喔快喝参与拼团购酒活动，一起拼更优惠！",
                    ""
                )
            }
        }
    }
}
