/*
 * Inflates a display-only search bar whose hint and root background can come from XML attributes
 * of the searchview styleable. No input handling is attached here. setText replaces the shown text
 * at runtime.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.company.xiaojiuwo.R

class SearchView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true)
        // Index 1 supplies the hint and index 0 the background; a missing attribute leaves the
        // layout's own value.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.searchview)
        typeArray?.apply {
            getString(1)?.let {
                findViewById<TextView>(R.id.tv_search_title).hint = it
            }
            getDrawable(0)?.let {
                findViewById<RelativeLayout>(R.id.root_view).background = it
            }
        }
        typeArray.recycle()
    }

    /**
     * Sets the text rather than the hint, so the hint appears again only when s is empty.
     */
    fun setText(s: String) {
        findViewById<TextView>(R.id.tv_search_title).text = s
    }

}
