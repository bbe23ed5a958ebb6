/*
 * Binds one shopping-cart commodity per row of the payment screen. Image, name, quantity and the
 * price from ShoppingCarDataManager.getPrice are set directly, and a struck-through original price
 * appears only when it differs from that price. Each bind then builds fresh nested lists:
 * horizontal tags through PayProductTagAdapter, vertical gifts through GiveProductAdapter, and,
 * when groupList has entries, a horizontal group list through GroupProductPayAdapter.
 */
package com.company.xiaojiuwo.ui.topay.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.ShoppingCarDataManager
import com.company.xiaojiuwo.ui.product.adapter.GiveProductAdapter
import com.company.xiaojiuwo.ui.shoppingcar.adapter.GroupProductPayAdapter
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity

class PayProductAdapter : BaseQuickAdapter<ShoppingCarListEntity.Data.Commodity, BaseViewHolder>(R.layout.item_pay_product) {
    override fun convert(helper: BaseViewHolder?, item: ShoppingCarListEntity.Data.Commodity?) {
        // The image address is commodityThumb appended to a fixed image host prefix.
        Glide.with(mContext)
                .load("http://img.shop.example/${item?.commodityThumb}")
                .into(helper?.getView<ImageView>(R.id.iv_order_product) as ImageView)
        // Row views are recycled, so the flag is applied on every bind; OR-ing the same flag again
        // leaves the paint unchanged.
        val tvOriginalPrice = helper!!.getView<TextView>(R.id.tv_original_price)
        val paint = tvOriginalPrice.paint
        // Strike-through is added to the paint's other flags.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        helper.setText(R.id.tv_product_name, item?.commodityName)
        helper.setText(R.id.tv_number, "x${item?.commodityNumber}")
        // The !! requires a non-null item, and every later use of item relies on that.
        helper.setText(R.id.tv_price, "\u00A5${ShoppingCarDataManager.getPrice(item!!)}")
        // With a getPrice of 78 and an originalPrice1 of 88, "¥88" shows struck through, while 88
        // against 88 hides it; both branches set visibility because a recycled row may carry the
        // other state.
        if (ShoppingCarDataManager.getPrice(item) == item.originalPrice1) {
            tvOriginalPrice.visibility = View.GONE
        } else {
            tvOriginalPrice.visibility = View.VISIBLE
            helper.setText(R.id.tv_original_price, "\u00A5${item.originalPrice1}")
        }
        val rvTag = helper.getView<RecyclerView>(R.id.rv_tag)
        // A new adapter and layout manager are created on every bind instead of being reused
        // across rows.
        val payProductTag = PayProductTagAdapter()
        rvTag.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvTag.adapter = payProductTag
        payProductTag.setNewData(item.commodityLabels)

        //赠品
        val rvProdeuct = helper.getView<RecyclerView>(R.id.rv_prodeuct)
        rvProdeuct.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val produceAdapter = GiveProductAdapter()
        rvProdeuct.adapter = produceAdapter
        produceAdapter.setNewData(item.activityAbComms)

        //拼团
        if (item.groupList.isNullOrEmpty()){
            // setGone takes a visibility flag, so false hides the group block and true shows it.
            helper.setGone(R.id.ll_group,false)
        }else{
            val rvGroup = helper.getView<RecyclerView>(R.id.rv_group)
            rvGroup.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            val groupProductAdapter = GroupProductPayAdapter()
            rvGroup.adapter = groupProductAdapter
            groupProductAdapter.setNewData(item.groupList)
            helper.setGone(R.id.ll_group,true)
        }
    }
}
