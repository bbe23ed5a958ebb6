/*
 * Adds a fixed gap between items of a horizontal RecyclerView; the gap is converted from dp once,
 * at construction.
 */
package com.company.xiaojiuwo.views.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.views.Utils

/**
 * 横向列表间距：除第一项外，每项左边留 space（dp）。
 */
class HorizontalItemDecoration(space: Int, context: Context) : RecyclerView.ItemDecoration() {
    private val spacePx = Utils.dp2px(context, space.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no offset, and neither does NO_POSITION (-1), which a view being removed
        // can report.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacePx
        }
    }
}
