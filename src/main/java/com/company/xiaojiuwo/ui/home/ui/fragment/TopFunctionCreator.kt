/*
 * Tells the page-menu library which layout to inflate for each top function item, and wraps every
 * inflated view in a TopFunctionHolder.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import android.view.View
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.common.entity.FunctionEntity
import com.stx.xhb.pagemenulibrary.holder.AbstractHolder
import com.stx.xhb.pagemenulibrary.holder.PageMenuViewHolderCreator

class TopFunctionCreator(val fragment: HomeFragment) : PageMenuViewHolderCreator {
    override fun createHolder(itemView: View): AbstractHolder<FunctionEntity.Data.Function> {
        // The same inflated view is passed as both root and item view, and the holder reaches the
        // fragment through this creator.
        return TopFunctionHolder(this, itemView, itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_home_top_function
    }
}
