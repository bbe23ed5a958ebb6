/*
 * Binds each help column's name into the R.id.tv view of an item_help row; a null helper skips
 * binding.
 */
package com.company.xiaojiuwo.ui.heip.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.heip.entity.response.HelpEntity

@Deprecated(message = "原生帮助模块废弃，已使用H5实现代替")
class HelpAdapter : BaseQuickAdapter<HelpEntity.Data.Column, BaseViewHolder>(R.layout.item_help) {
    override fun convert(helper: BaseViewHolder?, item: HelpEntity.Data.Column?) {
        helper?.setText(R.id.tv, item?.name)
    }

}
