/*
 * Binds each notification to an item_notification row and marks the delete icon as a clickable
 * child view.
 */
package com.company.xiaojiuwo.ui.news.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.news.entity.response.NotificationListEntity

class NotificationAdapter:BaseQuickAdapter<NotificationListEntity.Data.Notification,BaseViewHolder>(R.layout.item_notification) {
    override fun convert(helper: BaseViewHolder?, item: NotificationListEntity.Data.Notification?) {
        helper?.setText(R.id.tv_addtime,item?.createDate)
        helper?.setText(R.id.tv_title,item?.title)
        helper?.setText(R.id.tv_content,item?.content)
        // Clicks on the delete icon go to the adapter's item-child click listener rather than the
        // row click listener.
        helper?.addOnClickListener(R.id.img_delete)
    }
}
