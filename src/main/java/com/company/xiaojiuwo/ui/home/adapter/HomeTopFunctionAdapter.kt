/*
 * Binds function entries to cells whose icon comes from a local drawable resource looked up by
 * ImageUtils.getDrawableId for item.image, with the entry name as text.
 */
package com.company.xiaojiuwo.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.common.entity.FunctionEntity
import com.company.xiaojiuwo.utils.ImageUtils

class HomeTopFunctionAdapter : BaseQuickAdapter<FunctionEntity.Data.Function, BaseViewHolder>(R.layout.item_home_top_function) {

    override fun convert(helper: BaseViewHolder?, item: FunctionEntity.Data.Function?) {
        // In BaseViewHolder setGone(id, true) makes the view visible, so the first five layout
        // positions show the large icon and every later one shows only the small icon.
        if (helper!!.layoutPosition < 5) {
            helper.setImageResource(R.id.iv_icon, ImageUtils.getDrawableId(mContext,item?.image))
            helper.setGone(R.id.iv_icon,true)
            helper.setGone(R.id.iv_icon_small, false)
        } else {
            helper.setImageResource(R.id.iv_icon_small, ImageUtils.getDrawableId(mContext,item?.image))
            helper.setGone(R.id.iv_icon,false)
            helper.setGone(R.id.iv_icon_small,true)
        }
        helper.setText(R.id.tv_text, item?.name)
    }
}
