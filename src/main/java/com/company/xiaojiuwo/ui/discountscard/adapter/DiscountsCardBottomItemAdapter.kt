/*
 * Binds one weekday page as a vertical list of products, bound by
 * DiscountsCardBottomItemProductAdapter. Child clicks from the product rows are passed to
 * `listener`, which the outer card adapter sets.
 */
package com.company.xiaojiuwo.ui.discountscard.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.discountscard.entity.response.MapComm

class DiscountsCardBottomItemAdapter : BaseQuickAdapter<MapComm, BaseViewHolder>(R.layout.item_discounts_card_bottom_item) {
    var listener:OnItemChildClickListener? = null
    override fun convert(helper: BaseViewHolder?, item: MapComm) {
        val itemId = helper?.getView<RecyclerView>(R.id.rv_product)
        itemId?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // A new product adapter is created on every bind.
        val discountsCardBottomItemProductAdapter = DiscountsCardBottomItemProductAdapter()
        itemId?.adapter = discountsCardBottomItemProductAdapter
        discountsCardBottomItemProductAdapter.setNewData(item.commList)
        discountsCardBottomItemProductAdapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    position: Int
            ) {
                // Passes on the product adapter, the clicked view and the product's position
                // unchanged; the outer adapter swaps in the card position.
                listener?.onItemChildClick(adapter,view,position)
            }

        })
    }

    fun setItemListener(listener: OnItemChildClickListener) {
        this.listener = listener
    }
}
