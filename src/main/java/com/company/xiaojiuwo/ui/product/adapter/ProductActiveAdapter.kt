/*
 * Binds activity rows from strings that hold a tag and a title joined by "!@#". For example,
 * "A!@#B" shows "[A]" and "B". Each item must contain the separator, since index 1 is read.
 */
package com.company.xiaojiuwo.ui.product.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

/**
 * 商品详情活动适配器
 */
class ProductActiveAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_product_detail_active) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        val split = item?.split("!@#")
        helper?.setText(R.id.tv_active_tag, "["+split?.get(0)+"]")
        helper?.setText(R.id.tv_active_title, split?.get(1))
    }
}
