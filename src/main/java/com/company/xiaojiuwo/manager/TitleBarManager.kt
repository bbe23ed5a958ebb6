/*
 * Chainable helpers that put the back and share icons on a TitleBar and attach click handlers to
 * its left and right sides. Every method returns the same object, so calls chain, for example
 * back(context, bar).backListener(bar) { finish() }. The icon and its click handler are set by
 * separate calls.
 */
package com.company.xiaojiuwo.manager

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.TitleBar

import com.company.xiaojiuwo.ui.common.entity.ShareInfoEntity
import com.company.xiaojiuwo.ui.common.ui.dialog.ShareDialog

object TitleBarManager {

    fun back(context: Context, toolbar: TitleBar): TitleBarManager {
        toolbar.setLeftImageDrawable(ContextCompat.getDrawable(context, R.mipmap.back))

        return this
    }

    fun backListener(toolbar: TitleBar, listener: () -> Unit): TitleBarManager {
        toolbar.setOnLeftClickListener {
            listener()
        }
        return this
    }

    fun share(context: Context, toolbar: TitleBar): TitleBarManager {
        toolbar.setRightImageDrawable(ContextCompat.getDrawable(context, R.mipmap.share))

        return this
    }

    /**
     * Sets a caller-supplied drawable, which may be null, in place of the built-in share icon.
     */
    fun share(toolbar: TitleBar, drawable: Drawable?): TitleBarManager {
        toolbar.setRightImageDrawable(drawable)

        return this
    }

    fun shareListener(toolbar: TitleBar, listener: () -> Unit): TitleBarManager {
        toolbar.setOnRightClickListener {
            listener()
        }
        return this
    }

    fun shareListener(activity: Activity, toolbar: TitleBar): TitleBarManager {
        toolbar.setOnRightClickListener {
            // Opens the share dialog on the given activity with an entity holding only empty
            // strings.
            ShareDialog.start(activity, ShareInfoEntity("", "", "", ""))
        }
        return this
    }
}
