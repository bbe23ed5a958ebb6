/*
 * Shows each group-buy product as its name plus its count prefixed with "x", so a count of 3 reads
 * "x3"; a null holder skips both writes.
 */
package com.company.xiaojiuwo.ui.shoppingcar.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.GroupProductPayEntity

/**
 * 团购商品
 */
class GroupProductPayAdapter :
    BaseQuickAdapter<GroupProductPayEntity, BaseViewHolder>(R.layout.item_group_product_pay) {
    override fun convert(helper: BaseViewHolder?, item: GroupProductPayEntity) {
        helper?.setText(R.id.tv_name, item.name)
        helper?.setText(R.id.tv_num, "x" + item.count)
    }
}
