/*
 * Draws either a row of dots or a horizontal scroll bar. In dot mode the view is sized to count
 * dots with gaps and highlights the dot at index current. Binding a RecyclerView switches to a
 * 40x4dp track. Its thumb is redrawn on each scroll from the list's horizontal range, extent and
 * offset.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R

/**
 * 指示器，两种用法：
 * 1. setIndicatorCount/setCurrentIndicator：一排圆点，当前页为主题色；
 * 2. bindRecyclerView：一条滚动条，滑块随横向列表的滚动位置移动。
 */
class IndicatorView : View {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val normalColor = Color.parseColor("#DDDDDD")
    private val selectedColor = ContextCompat.getColor(context, R.color.color_app_theme)
    private val dotSize = Utils.dp2px(context, 6f)
    private val dotGap = Utils.dp2px(context, 6f)
    private var count = 0
    private var current = 0
    private var recyclerView: RecyclerView? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setIndicatorCount(count: Int) {
        this.count = count
        // A new count changes the measured width, so layout is requested as well as a redraw.
        requestLayout()
        invalidate()
    }

    fun setCurrentIndicator(position: Int) {
        // The index is not range-checked; a value outside 0 until count highlights no dot.
        current = position
        invalidate()
    }

    fun bindRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Each scroll only invalidates; onDraw reads the current position straight from the list.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                invalidate()
            }
        })
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Dot-mode width: 3 dots of 6dp with 6dp gaps need 3*6 + 2*6 = 30dp; with zero dots, maxOf
        // turns the negative gap total into 0.
        val wantWidth = if (recyclerView != null) Utils.dp2px(context, 40f) else maxOf(0, count * dotSize + (count - 1) * dotGap)
        val wantHeight = if (recyclerView != null) Utils.dp2px(context, 4f) else dotSize
        setMeasuredDimension(
            resolveSize(wantWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(wantHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        val rv = recyclerView
        if (rv != null) {
            // 滚动条：底色整条，滑块宽度按可见比例，位置按已滚动比例
            paint.color = normalColor
            rect.set(left, top, left + w, top + h)
            canvas.drawRoundRect(rect, h / 2, h / 2, paint)
            val range = rv.computeHorizontalScrollRange()
            val extent = rv.computeHorizontalScrollExtent()
            val offset = rv.computeHorizontalScrollOffset()
            // An empty or unmeasured list has no range, so only the track is drawn.
            if (range <= 0) return
            // Thumb example: a 120px track with range 1000 and extent 250 gives a 30px thumb.
            val thumb = if (extent >= range) w else w * extent / range
            // Maps offset 0..range-extent onto 0..w-thumb: offset 375 puts the thumb at
            // (120-30)*375/750 = 45px.
            val start = if (range > extent) (w - thumb) * offset / (range - extent) else 0f
            paint.color = selectedColor
            rect.set(left + start, top, left + start + thumb, top + h)
            canvas.drawRoundRect(rect, h / 2, h / 2, paint)
        } else {
            // 圆点：整体水平居中
            val radius = minOf(dotSize.toFloat(), h) / 2
            val total = count * dotSize + (count - 1) * dotGap
            // The first dot's center is half the spare width plus half a dot, which centers the
            // row.
            var cx = left + (w - total) / 2 + dotSize / 2f
            for (i in 0 until count) {
                paint.color = if (i == current) selectedColor else normalColor
                canvas.drawCircle(cx, top + h / 2, radius, paint)
                cx += dotSize + dotGap
            }
        }
    }
}
