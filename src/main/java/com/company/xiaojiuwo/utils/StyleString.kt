/*
 * A styled text segment. The setters record an optional color and an optional click span and
 * return the segment for chaining. build applies them over the whole text to a new
 * SpannableString, and StyleStringBuilder calls build to join segments.
 */
package com.company.xiaojiuwo.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

/**
 * 一段带样式的文字，用 StyleStringBuilder 拼接
 */
class StyleString(private val text: CharSequence) {

    private var textColor: Int? = null
    private var clickableSpan: ClickableSpan? = null

    fun setTextColor(color: Int): StyleString {
        textColor = color
        return this
    }

    /**
     * 点击事件；TextView 需设置 LinkMovementMethod 才能响应
     */
    fun setClickable(clickableSpan: ClickableSpan): StyleString {
        this.clickableSpan = clickableSpan
        return this
    }

    /**
     * Each call creates a fresh SpannableString, so calling build again does not stack spans.
     */
    fun build(): SpannableString {
        val spannable = SpannableString(text)
        // 颜色在点击 span 之后设置，才不会被链接色覆盖
        clickableSpan?.let { spannable.setSpan(it, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        textColor?.let { spannable.setSpan(ForegroundColorSpan(it), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return spannable
    }
}
