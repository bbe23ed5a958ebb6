package com.company.xiaojiuwo.ui.splash.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

/**
 * 引导页: one full-screen picture (a drawable resource id) per ViewPager2 page.
 */
class GuideAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_guide) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_guide, item)
    }
}
