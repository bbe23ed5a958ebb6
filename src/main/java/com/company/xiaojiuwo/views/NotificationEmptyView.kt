/*
 * An EmptyView whose content is centered horizontally only and pushed 100dp down from the top by
 * padding.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.view.Gravity

/**
 * 消息列表空数据view：与 EmptyView 相同，只是内容靠上显示。
 */
class NotificationEmptyView(context: Context) : EmptyView(context) {
    init {
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, Utils.dp2px(context, 100f), 0, 0)
    }
}
