/*
 * Fills each item_my_collect row from one favourited item. Glide loads the image from a fixed base
 * address followed by commodityThumb. The name, retail price and size come from commodityJoin, and
 * the add-to-cart button's taps go to the adapter's child-click listener.
 */
package com.company.xiaojiuwo.ui.mycollect.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.mycollect.entity.response.MyCollectListEntity

class MyCollectAdapter :
    BaseQuickAdapter<MyCollectListEntity.Data.Item, BaseViewHolder>(R.layout.item_my_collect) {

    override fun convert(helper: BaseViewHolder?, item: MyCollectListEntity.Data.Item?) {
        Glide.with(mContext).load("http://mall.shop.example/" + item?.commodityThumb).into(helper?.getView<View>(R.id.iv_good_image) as ImageView)
        helper?.setText(R.id.tv_name, item?.commodityJoin?.commodityName)
        helper?.setText(R.id.tv_market_price, item?.commodityJoin?.retailPrice)
        // The size gets a "1*" prefix, so a commoditySize of "500ml" shows as "1*500ml".
        helper?.setText(R.id.tv_guige, "1*"+item?.commodityJoin?.commoditySize)
        val vCar = helper?.getView<ImageView>(R.id.iv_add_car)
        // The registered child view reaches the host screen through BaseQuickAdapter's item-child
        // click callback.
        helper?.addOnClickListener(R.id.iv_add_car)
        // Hide the add-to-cart button when the item is out of stock
        if (item?.commodityJoin?.qty == "0") {
            // Only the exact string "0" hides the button. Both branches set visibility because
            // recycled rows may still carry the previous item's state.
            vCar!!.visibility = View.GONE
        } else {
            vCar!!.visibility = View.VISIBLE
        }
    }
}
