/*
 * Concatenates StyleString segments in append order; build returns the live builder, so later
 * appends also change it.
 */
package com.company.xiaojiuwo.utils

import android.text.SpannableStringBuilder

/**
 * 按顺序拼接多段 StyleString
 */
class StyleStringBuilder {

    private val builder = SpannableStringBuilder()

    fun append(styleString: StyleString): StyleStringBuilder {
        builder.append(styleString.build())
        return this
    }

    fun build(): CharSequence = builder
}
