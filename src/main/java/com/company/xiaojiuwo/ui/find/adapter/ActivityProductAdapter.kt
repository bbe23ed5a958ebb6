/*
 * Binds one product row. An entry with an empty commodityId becomes a "more" tile; any other entry
 * gets its image, name, size, up to two tags and a price block. Prices are parsed from strings to
 * floats. Which of the local, VIP and struck-through original prices show depends on the commodity
 * label, the promo price, and whether the user is a logged-in VIP. Taps on the add-to-cart icon
 * reach the adapter's child click listener.
 */
package com.company.xiaojiuwo.ui.find.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.home.entity.response.HomeJpEntity
import com.company.xiaojiuwo.ui.product.adapter.ProductTagAdapter

class ActivityProductAdapter : BaseQuickAdapter<HomeJpEntity.Data.Activity.Commodity, BaseViewHolder>(R.layout.item_product) {
    override fun convert(helper: BaseViewHolder?, item: HomeJpEntity.Data.Activity.Commodity?) {
        // An empty commodityId hides the product content and shows the more link; a null item
        // falls through to the product branch.
        if (item?.commodityId == ""){
            helper?.setVisible(R.id.root,false)
            helper?.setVisible(R.id.ll_more,true)
        }else{
            helper?.setVisible(R.id.root,true)
            helper?.setVisible(R.id.ll_more,false)
            Glide.with(mContext).load("http://shop.example/${item?.commodityUrl}").into(helper?.getView<ImageView>(R.id.iv_product) as ImageView)
            helper.setText(R.id.tv_product_name,item?.commodityName)
            helper.setText(R.id.tv_unit,"1*${item?.commoditySize}")
            val rvTag = helper.getView<RecyclerView>(R.id.rv_tag)
            rvTag.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
            val tagAdapter = ProductTagAdapter()
            rvTag.adapter = tagAdapter
            var dataList = item?.commodityLabels
            // Shows at most the first two tags, so four labels yield the first two; null or
            // shorter lists pass through unchanged.
            if (item?.commodityLabels != null && item.commodityLabels.size > 2) {
                dataList = item.commodityLabels.subList(0, 2)
            }
            tagAdapter.setNewData(dataList)
            //没有标签就隐藏rectycleview
            helper.setGone(R.id.rv_tag, !(dataList == null || dataList.isEmpty()))

            val tvRetail = helper.getView<TextView>(R.id.tv_retail)
            val paint = tvRetail.paint
            // Strike-through is added to the paint's other flags.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // A missing or unparsable price stays 0f, which the branches below treat as no price.
            var pPrice = 0f
            try {
                pPrice = item!!.proPrice.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var orPrice = 0f
            try {
                orPrice = item!!.originalPrice.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var rePrice = 0f
            try {
                rePrice = item!!.retailPrice.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The original price falls back to retail. For example, originalPrice "0" with
            // retailPrice "39.9" gives orPrice 39.9, so the struck-through price hides wherever it
            // is shown only when it differs from retail.
            if (orPrice <= 0) {
                orPrice = rePrice
            }
            helper.setText(R.id.tv_local_price, "¥$rePrice")
            // The VIP text uses the raw proPrice string, not the parsed float.
            helper.setText(R.id.tv_vip_price, "¥${item?.proPrice}")
            helper.setText(R.id.tv_retail, "¥$orPrice")
            // A true flag in setGone keeps a view shown. For this label the VIP row hides, and the
            // original price shows only if it differs from retail.
            if (item?.commodityLabel == "新人有礼") {
                helper.setText(R.id.tv_local_price, "¥$rePrice")
                helper.setGone(R.id.tv_local_price, true)
                helper.setGone(R.id.tv_retail, orPrice != rePrice)
                helper.setGone(R.id.ll_vip_price, false)
            } else if (pPrice > 0 && UserInfoManager.isLogin()&&UserInfoManager.isVip()) {
                helper.setGone(R.id.tv_local_price, false)
                helper.setGone(R.id.ll_vip_price, true)
                helper.setGone(R.id.tv_retail, true)
            } else {
                helper.setText(R.id.tv_local_price, "¥$rePrice")
                helper.setGone(R.id.tv_local_price, true)
                if (pPrice > 0) {
                    helper.setGone(R.id.ll_vip_price, true)
                    helper.setGone(R.id.tv_retail, false)
                } else {
                    helper.setGone(R.id.ll_vip_price, false)
                    helper.setGone(R.id.tv_retail, orPrice != rePrice)
                }
            }
            helper.addOnClickListener(R.id.iv_add_car)
        }

    }
}
