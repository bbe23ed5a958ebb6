/*
 * Binds a list of String items to item_point_gift rows through BaseQuickAdapter; convert sets no
 * view, so each row shows the layout as inflated.
 */
package com.company.xiaojiuwo.ui.pointsmall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

/**
 * 积分商城兑换礼品
 */
class PointGiftAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_point_gift) {

    override fun convert(helper: BaseViewHolder?, item: String?) {

    }
}
