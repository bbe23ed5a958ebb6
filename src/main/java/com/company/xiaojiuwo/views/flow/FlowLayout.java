/*
 * A wrapping row layout. onMeasure measures each visible child, then runs placeChildren without
 * placing to get the content size. onLayout runs the same pass with placing on, so both passes
 * break lines the same way. With maxLines set and limiting on, children past the last line get
 * zero size and overFlow records this.
 */
package com.company.xiaojiuwo.views.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子view从左到右排列，一行放不下就换行（子view的margin有效）。
 * 布局里设置 android:maxLines 时默认限制行数，超出的子view不显示，isOverFlow() 为 true；
 * setLimit(false) 取消限制，setLimit(true) 恢复。
 */
public class FlowLayout extends ViewGroup {
    private int maxLines;
    private boolean limit;
    private boolean overFlow;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        maxLines = typeArray.getInt(0, 0);
        typeArray.recycle();
        // An unset maxLines reads as 0, which means no limit.
        limit = maxLines > 0;
    }

    /** 是否限制行数 */
    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
        // Changing the limit changes which children fit, so measure and layout run again.
        requestLayout();
    }

    /** 限制行数时，是否有子view因超出行数而未显示 */
    public boolean isOverFlow() {
        return overFlow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // With no width constraint the available width is Integer.MAX_VALUE, so children stay on
        // one line.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int[] size = placeChildren(available, false);
        // EXACTLY keeps the given width; otherwise the widest line plus padding is used.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : size[0] + getPaddingLeft() + getPaddingRight();
        int height = size[1] + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width, so the lines break as in the measure pass when the width is
        // unchanged.
        placeChildren(getWidth() - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * 按行排列子view，返回内容的 {宽, 高}；layout 为 true 时同时摆放子view，超出行数的摆成 0 大小。
     */
    private int[] placeChildren(int available, boolean layout) {
        int lineWidth = 0;
        int lineHeight = 0;
        int top = getPaddingTop();
        int maxWidth = 0;
        int lines = 1;
        boolean over = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wraps only when the line already holds something, so an over-wide child
            // still gets a line of its own. Example: with 100px available and widths 40, 50 and
            // 30, the first two fit (90) and the third wraps (120 > 100).
            if (!over && lineWidth > 0 && lineWidth + cw > available) {
                // At the line limit, the first child that would wrap sets over, and every later
                // child is skipped, even one small enough to fit the last line.
                if (limit && maxLines > 0 && lines >= maxLines) {
                    over = true;
                } else {
                    lines++;
                    top += lineHeight;
                    lineWidth = 0;
                    lineHeight = 0;
                }
            }
            if (over) {
                if (layout) child.layout(0, 0, 0, 0);
                continue;
            }
            if (layout) {
                // Children sit left to right from the left padding, each shifted by its own left
                // margin.
                int left = getPaddingLeft() + lineWidth + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        overFlow = over;
        // Height is the top of the last line, measured from the padding, plus that line's height;
        // with no visible children the result is {0, 0}.
        return new int[]{maxWidth, top - getPaddingTop() + lineHeight};
    }

    /**
     * Margin params are needed because placeChildren casts the params of each child to
     * MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
