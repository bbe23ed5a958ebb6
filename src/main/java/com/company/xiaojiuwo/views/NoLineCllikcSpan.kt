/*
 * Skips ClickableSpan's default drawing, so no link color or underline is applied; subclasses
 * supply onClick.
 */
package com.company.xiaojiuwo.views

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * 无下划线的可点击span；文字颜色不改，由其它span（如 ForegroundColorSpan）决定。
 */
abstract class NoLineCllikcSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
