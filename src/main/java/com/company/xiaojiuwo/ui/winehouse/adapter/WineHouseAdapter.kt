/*
 * Binds each wine house activity row. It loads the row's banner image, fills a horizontal nested
 * list with the activity's commodities, and opens product detail when one of those commodities is
 * tapped.
 */
package com.company.xiaojiuwo.ui.winehouse.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.winehouse.entity.response.Activities

class WineHouseAdapter : BaseQuickAdapter<Activities, BaseViewHolder>(R.layout.item_wine_house) {

    override fun convert(helper: BaseViewHolder?, item: Activities) {
        // The photo path is appended to a fixed host prefix. The cast throws if helper is null,
        // and the lines below use helper as non-null.
        Glide.with(mContext)
            .load("http://shop.example/" + item.photo1)
            .into(helper?.getView<ImageView>(R.id.img_bac_pubs) as ImageView)

        // This lazy belongs to the current call, so every bind builds a new inner adapter the
        // first time value is read.
        val wineHouseCommodityAdapter = lazy { WineHouseCommodityAdapter() }
        val recommodity = helper.getView<RecyclerView>(R.id.rec_commodity)
        recommodity.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        recommodity.adapter = wineHouseCommodityAdapter.value
        wineHouseCommodityAdapter.value.setNewData(item.commodityList)

        // A tap on the detail button goes to the outer adapter's child-click listener.
        helper.addOnClickListener(R.id.btn_detail)
        wineHouseCommodityAdapter.value.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position indexes the inner adapter's list; for example, tapping the third
                // commodity sends data[2].commodityId.
                mContext.startActivity(
                    Intent(mContext, ProductDetailActivity::class.java)
                        .putExtra("commodityId", wineHouseCommodityAdapter.value.data[position].commodityId)
                )
            }
        }
    }

}
