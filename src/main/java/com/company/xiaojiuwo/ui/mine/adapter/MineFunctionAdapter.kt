/*
 * Fills each item_mine_menu row from a function entry. The image name is turned into a drawable id
 * and set on the icon, and the name is set as the text.
 */
package com.company.xiaojiuwo.ui.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.common.entity.FunctionEntity
import com.company.xiaojiuwo.utils.ImageUtils

class MineFunctionAdapter : BaseQuickAdapter<FunctionEntity.Data.Function, BaseViewHolder>(R.layout.item_mine_menu) {
    /**
     * helper is nullable here, so both setters are skipped when it is null.
     */
    override fun convert(helper: BaseViewHolder?, item: FunctionEntity.Data.Function) {
        helper?.setImageResource(R.id.icon, ImageUtils.getDrawableId(mContext, item.image))
        helper?.setText(R.id.text, item.name)
    }
}
