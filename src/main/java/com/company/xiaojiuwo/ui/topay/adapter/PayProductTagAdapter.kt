/*
 * Shows each label string wrapped in square brackets, so a label "new" appears as "[new]".
 */
package com.company.xiaojiuwo.ui.topay.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

class PayProductTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pay_product_tag) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_info,"[$item]")
    }
}
