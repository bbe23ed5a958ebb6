/*
 * An ImageView clipped to a circle. Each draw clips the canvas to the largest centered circle and
 * then lets the normal image drawing run inside it.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆形图片：按 view 的内切圆裁剪后绘制，图片按 CENTER_CROP 填满。
 */
class CircleImageView : AppCompatImageView {
    private val path = Path()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // The radius uses the shorter side: a 100x60 view gets a circle of radius 30 centered at
        // (50, 30).
        path.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
