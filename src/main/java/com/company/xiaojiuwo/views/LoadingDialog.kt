/*
 * A title-less loading dialog that shows layout_loading on a transparent window. Touching outside
 * does not close it, but back still can unless setCancelable(false) is called.
 */
package com.company.xiaojiuwo.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

import com.company.xiaojiuwo.R

/**
 * 加载dialog：居中显示 layout_loading，窗口背景透明。
 * show()/dismiss()/setCancelable() 即 Dialog 自身的方法。
 */
class LoadingDialog(context: Context?) : Dialog(context!!) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_loading)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
