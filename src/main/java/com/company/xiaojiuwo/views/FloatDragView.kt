/*
 * A round, themed customer-service button that can be dragged inside its parent. ACTION_DOWN
 * records the finger and view positions. Dragging starts once the finger moves past the touch
 * slop, and the view then follows the finger's offset, clamped to the parent. A release without
 * dragging counts as a click.
 */
package com.company.xiaojiuwo.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.company.xiaojiuwo.R

/**
 * 可拖动的悬浮客服按钮：拖动时跟随手指（不超出父布局），未拖动的点击才触发点击事件。
 */
class FloatDragView(context: Context) : AppCompatTextView(context) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragging = false

    init {
        text = "客服"
        textSize = 13f
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, R.color.color_app_theme))
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a View parent there are no bounds to clamp to, so the default handling is used.
        val parentView = parent as? View ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                startX = x
                startY = y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                // Squared distances avoid a square root: with a slop of 8px, a move of (6, 6)
                // gives 72 > 64 and starts dragging.
                if (!dragging && dx * dx + dy * dy > touchSlop * touchSlop) {
                    dragging = true
                }
                if (dragging) {
                    // The upper bound is kept at least 0, so coerceIn never gets a max below its
                    // min when the view is wider than its parent.
                    x = (startX + dx).coerceIn(0f, maxOf(0f, (parentView.width - width).toFloat()))
                    y = (startY + dy).coerceIn(0f, maxOf(0f, (parentView.height - height).toFloat()))
                }
            }
            MotionEvent.ACTION_UP -> if (!dragging) performClick()
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving.
        return true
    }

    companion object {
        /**
         * 在 parent 上添加悬浮按钮，初始位置靠右、在父布局高度的 2/3 处。
         */
        fun addFloatDragView(activity: Activity?, parent: ViewGroup, listener: View.OnClickListener): FloatDragView {
            val view = FloatDragView(activity ?: parent.context)
            val size = Utils.dp2px(view.context, 50f)
            view.setOnClickListener(listener)
            parent.addView(view, size, size)
            // The position is set after the parent's layout pass, once its width and height are
            // known.
            parent.post {
                view.x = maxOf(0f, (parent.width - size - Utils.dp2px(view.context, 10f)).toFloat())
                view.y = parent.height * 2f / 3
            }
            return view
        }
    }
}
