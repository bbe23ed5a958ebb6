/*
 * Shows a list of plain strings, writing each one into the tv_tag view of an item_product_tag row.
 */
package com.company.xiaojiuwo.ui.product.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

class ProductTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_product_tag) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_tag, item)
    }
}
