/*
 * A NestedScrollView that caps its height at the maxHeight attribute from XML; when the value is 0
 * or the attribute is unset, measuring is left unchanged.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

/**
 * 限制最大高度的 NestedScrollView：最大高度取布局里的 android:maxHeight（未设置则不限制）。
 */
class MaxHeightNestedScrollView : NestedScrollView {
    private var maxHeight = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typeArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        maxHeight = typeArray.getDimensionPixelSize(0, 0)
        typeArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        // Replaces the spec when the parent allows any height or offers more than the cap: with
        // maxHeight 300px and an EXACTLY 500px spec, the view measures at most 300px.
        if (maxHeight > 0 && (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightSpec) > maxHeight)) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
