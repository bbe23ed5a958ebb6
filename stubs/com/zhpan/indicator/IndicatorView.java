// Stand-in for the zhpan IndicatorView library (not served by any registry): only the members this app calls.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * ViewPager2 的页码圆点：每页一个圆点，当前页用选中色。圆点之间隔一个圆点宽。
 * 这里只画圆点、只变颜色（本应用设的样式 0、滑动模式 3 正是这样）。
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.LTGRAY;
    private int checkedColor = Color.DKGRAY;
    private float sliderWidth;
    private float sliderHeight;
    private ViewPager2 viewPager;
    private int current;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sliderWidth = 8 * getResources().getDisplayMetrics().density;
        sliderHeight = sliderWidth;
    }

    public IndicatorView setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    public IndicatorView setSliderWidth(float sliderWidth) {
        this.sliderWidth = sliderWidth;
        return this;
    }

    public IndicatorView setSliderHeight(float sliderHeight) {
        this.sliderHeight = sliderHeight;
        return this;
    }

    /** Only the colour of the current dot changes here, whatever the mode. */
    public IndicatorView setSlideMode(int slideMode) {
        return this;
    }

    /** Only circles are drawn here, whatever the style. */
    public IndicatorView setIndicatorStyle(int indicatorStyle) {
        // The zhpan library draws dashes or rounded rectangles for its other styles; this stub
        // ignores the argument.
        return this;
    }

    public void setupWithViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        current = viewPager.getCurrentItem();
        // Only onPageSelected is handled, so the checked dot jumps once a page is chosen; the
        // zhpan library's view also follows onPageScrolled and moves its slider during the swipe.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                requestLayout();
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        RecyclerView.Adapter<?> adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = count == 0 ? 0 : (int) Math.ceil(sliderWidth * (2 * count - 1));
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(sliderHeight) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        float radius = Math.min(sliderWidth, sliderHeight) / 2;
        float cy = getPaddingTop() + sliderHeight / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? checkedColor : normalColor);
            canvas.drawCircle(getPaddingLeft() + sliderWidth * (2 * i) + sliderWidth / 2, cy, radius, paint);
        }
    }
}
