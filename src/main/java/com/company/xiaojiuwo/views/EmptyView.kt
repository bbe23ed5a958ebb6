/*
 * A placeholder for empty lists, built in code. It is a centered vertical stack of an image, a
 * grey caption and an optional button created on first use. It fills its parent, and each setter
 * returns the view for chaining.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 列表空数据view：图片在上、提示文字在下，居中。
 * setEmptyText/setImage/setButtonEnable 返回自身，可链式调用。
 */
open class EmptyView(context: Context) : LinearLayout(context) {
    private val imageView = ImageView(context)
    private val textView = TextView(context)
    private var button: TextView? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Fills the parent when it is added without other layout params.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.setTextColor(Color.parseColor("#999999"))
        textView.textSize = 14f
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // The caption sits 10dp below the image.
            topMargin = Utils.dp2px(context, 10f)
        })
    }

    fun setEmptyText(text: String): EmptyView {
        textView.text = text
        return this
    }

    fun setImage(resId: Int): EmptyView {
        imageView.setImageResource(resId)
        return this
    }

    /**
     * 文字下方的按钮：enable 为 true 时显示，文字为 text，点击执行 listener。
     */
    fun setButtonEnable(enable: Boolean, text: String, listener: View.OnClickListener): EmptyView {
        // The button is created and added once; later calls reuse it and only change its text,
        // listener and visibility.
        if (button == null) {
            button = TextView(context).apply {
                setTextColor(Color.parseColor("#333333"))
                textSize = 14f
                gravity = Gravity.CENTER
                val p = Utils.dp2px(context, 8f)
                setPadding(p * 3, p, p * 3, p)
            }
            addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = Utils.dp2px(context, 16f)
            })
        }
        button?.text = text
        button?.setOnClickListener(listener)
        // enable = false hides the button with GONE, so it takes no space, while its text and
        // listener are still updated.
        button?.visibility = if (enable) View.VISIBLE else View.GONE
        return this
    }
}
