/*
 * Presents two share targets in a bottom sheet and passes the chosen one, with the title,
 * description, image URL and link URL from ShareInfoEntity, to UmengShareManager.shareUrl. Each
 * target row calls shareUrl with its own SHARE_MEDIA value and then dismisses the sheet, while the
 * cancel text only dismisses. All listeners are attached before show, which is the last step.
 */
package com.company.xiaojiuwo.ui.common.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.umeng.UmengShareManager
import com.company.xiaojiuwo.ui.common.entity.ShareInfoEntity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享弹窗
 */
object ShareDialog {

    /**
     * Takes an Activity because shareUrl receives the activity itself. The same object serves as
     * the Context for inflating the layout and building the sheet.
     */
    fun start(activity: Activity, shareInfo: ShareInfoEntity) {
        val context: Context = activity
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_share, null)

        // 创建BottomSheetDialog
        val shareDialog = BottomSheetDialog(context)
        shareDialog.setContentView(view)

        val llWeChatFriend: LinearLayout = view.findViewById(R.id.ll_we_chat_friend)
        val llWeChatCircle: LinearLayout = view.findViewById(R.id.ll_we_chat_circle)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)

        llWeChatFriend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //微信好友分享
                UmengShareManager.shareUrl(
                    activity,
                    SHARE_MEDIA.WEIXIN,
                    shareInfo.title,
                    shareInfo.desc,
                    shareInfo.imageUrl,
                    shareInfo.linkUrl,
                    null
                )
                // The sheet closes after shareUrl returns. The isShowing check skips dismissing a
                // sheet that is already closed.
                if (shareDialog.isShowing) {
                    shareDialog.dismiss()
                }
            }
        })

        // Identical to the friend row except for the WEIXIN_CIRCLE target.
        llWeChatCircle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //微信朋友圈分享
                UmengShareManager.shareUrl(
                    activity,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    shareInfo.title,
                    shareInfo.desc,
                    shareInfo.imageUrl,
                    shareInfo.linkUrl,
                    null
                )
                if (shareDialog.isShowing) {
                    shareDialog.dismiss()
                }
            }
        })

        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (shareDialog.isShowing) {
                    shareDialog.dismiss()
                }
            }
        })

        shareDialog.show()
    }

}
