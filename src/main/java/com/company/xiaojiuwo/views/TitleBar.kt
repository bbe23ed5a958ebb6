/*
 * Inflates a title bar and, at construction, applies the title text, size, colour, left icon,
 * background and the visibility of the left icon and bottom divider from the toolbar styleable.
 * Taps on the left and right icons call the optional lambdas in leftClickListener and
 * rightClickListener. The click handlers read these lambdas only when tapped, so they can be
 * assigned after inflation. Setters change the title, colour, background and icons later, and
 * setting an icon also makes it visible.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.company.xiaojiuwo.R

class TitleBar : FrameLayout {
    /**
     * Called on each tap of iv_left; while null, the tap does nothing.
     */
    var leftClickListener: (() -> Unit)? = null
    var rightClickListener: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true)
        // Indices used below: 6 title, 2 left icon, 1 background, 5 title size, 4 title colour, 3
        // left-icon visibility, 0 divider visibility.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.toolbar)
        typeArray?.apply {
            getString(6)?.let {
                findViewById<TextView>(R.id.toolbar_title).text = it
            }

            getDrawable(2)?.let {
                findViewById<ImageView>(R.id.iv_left).setImageDrawable(it)
            }

            getDrawable(1)?.let {
                findViewById<RelativeLayout>(R.id.root_view).background = it
            }

            // getDimension returns pixels; 14sp is used only when the attribute is absent.
            getDimension(5,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)).let {
                // COMPLEX_UNIT_PX stops the pixel value from being scaled again, e.g. 14sp at a
                // scaled density of 2 becomes 28px and is applied as 28px.
                findViewById<TextView>(R.id.toolbar_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
            }

            // The default must be a resolved colour value, not the resource id
            getColor(4,context.resources.getColor(R.color.color_333333)).let {
                findViewById<TextView>(R.id.toolbar_title).setTextColor(it)
            }

            // Both visibility flags default to true, so the left icon and the divider show unless
            // XML sets them to false.
            getBoolean(3,true).let {
                findViewById<ImageView>(R.id.iv_left).visibility = if (it) View.VISIBLE else View.GONE
            }

            getBoolean(0,true).let {
                findViewById<View>(R.id.view_bottom_divider).visibility = if (it) View.VISIBLE else View.GONE
            }

        }
        typeArray.recycle()

        // The listener is read inside the handler, so one assigned after init still takes effect.
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            leftClickListener?.invoke()
        }

        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            rightClickListener?.invoke()
        }
    }

    /**
     * Passing null removes the background, including one set from XML.
     */
    fun setTitleBarBackground(drawable: Drawable?) {
        findViewById<RelativeLayout>(R.id.root_view).background = drawable
    }

    fun setTitle(text: String) {
        findViewById<TextView>(R.id.toolbar_title).text = text
    }

    /**
     * Expects a resolved ARGB colour value, not a resource id.
     */
    fun setTitleColour(color: Int) {
        findViewById<TextView>(R.id.toolbar_title).setTextColor(color)
    }

    fun setLeftImageDrawable(drawable: Drawable?) {
        findViewById<ImageView>(R.id.iv_left).setImageDrawable(drawable)
        // The icon is made visible even when drawable is null.
        findViewById<ImageView>(R.id.iv_left).visibility = View.VISIBLE
    }

    fun setRightImageDrawable(drawable: Drawable?) {
        findViewById<ImageView>(R.id.iv_right).setImageDrawable(drawable)
        // init never changes the right icon's visibility, so this setter is what makes it visible.
        findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
    }

    /**
     * Stores the lambda; a later call replaces the earlier one.
     */
    fun setOnLeftClickListener(listener: () -> Unit) {
        this.leftClickListener = listener
    }

    fun setOnRightClickListener(listener: () -> Unit) {
        this.rightClickListener = listener
    }
}
