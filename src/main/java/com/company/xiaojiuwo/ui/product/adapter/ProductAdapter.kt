/*
 * Binds commodity list rows with a thumbnail from a fixed host, the name, at most two labels in a
 * horizontal nested list, the spec and a price block. The price block's visibility depends on the
 * commodity label, the member price, and the user's login and VIP state. Prices arrive as strings
 * and are parsed to floats only for comparisons, and values that fail to parse count as 0. The
 * cart icon and relative_view are hidden, but a child click is still registered on the cart icon.
 */
package com.company.xiaojiuwo.ui.product.adapter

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
import com.company.xiaojiuwo.ui.product.entity.response.ProductListEntity

class ProductAdapter : BaseQuickAdapter<ProductListEntity.Data.Commodity, BaseViewHolder>(R.layout.item_product) {

    override fun convert(helper: BaseViewHolder?, item: ProductListEntity.Data.Commodity?) {

        //显示商品icon
        Glide.with(mContext).load("http://mall.shop.example/${item?.commodityThumb}")
                .into(helper!!.getView<ImageView>(R.id.iv_icon))

        //显示商品名称
        helper.setText(R.id.tv_product_name, item?.commodityName)


        //显示商品标签部分
        val rv_tag = helper.getView<RecyclerView>(R.id.rv_tag)
        // A new layout manager and tag adapter are built on every bind, so a recycled row takes
        // only the current item's tags.
        rv_tag?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val tagAdapter = ProductTagAdapter()
        rv_tag?.adapter = tagAdapter

        var newTags = item?.commodityLabels
        // Labels are capped at two, so a list of 5 shows its first 2, while null or shorter lists
        // pass through as they are.
        if (item?.commodityLabels != null && item.commodityLabels.size > 2){
            newTags = item.commodityLabels.subList(0,2)
        }
        tagAdapter.setNewData(newTags)
        // The tag row is hidden when the capped list is null or empty.
        helper.setGone(R.id.rv_tag,!newTags.isNullOrEmpty())


        //显示商品规格
        helper.setText(R.id.tv_size, "1*" + item?.commoditySize)

        //显示商品会员专享价
        val tvOriginalPrice1 = helper.getView<TextView>(R.id.tv_original_price1)
        // The strike-through flag is ORed into the paint flags and stays set on recycled views.
        tvOriginalPrice1.paint.flags = tvOriginalPrice1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        val proPrice = try {
            item!!.proPrice.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }
        var originalPrice = 0f
        try {
            originalPrice = item!!.originalPrice1.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 原价无效时以普通价代替
        if (originalPrice <= 0f) {
            // An original price that fails to parse or is 0 is replaced by price in the item
            // itself, so later binds of the same item see the replaced value.
            item!!.originalPrice1 = item.price
        }
        helper.setText(R.id.tv_vip_price, "¥" + item?.proPrice)
        helper.setText(R.id.tv_original_price1, "¥" + item?.originalPrice1)


        //显示普通价，并做特殊商品的处理
        if (item?.commodityLabel == "新人有礼") {
            // New-user items always show the normal price and hide the VIP badge. They show the
            // struck original price only when it differs from price, for example 9.9 against 12.
            helper.setText(R.id.tv_product_price, "¥" + item?.price)
            helper.setGone(R.id.tv_product_price, true)
            helper.setGone(R.id.tv_original_price1, item?.price != item?.originalPrice1)
            helper.setGone(R.id.img_vip, false)
        } else {
            // For a logged-in VIP with a positive member price, the normal price is hidden and
            // both the VIP badge and the struck original price are shown.
            if (proPrice > 0f && UserInfoManager.isLogin() && UserInfoManager.isVip()) {
                helper.setGone(R.id.tv_product_price, false)
                helper.setGone(R.id.img_vip, true)
                helper.setGone(R.id.tv_original_price1, true)
            } else {
                helper.setText(R.id.tv_product_price, "¥" + item?.price)
                helper.setGone(R.id.tv_product_price, true)
                // Everyone else sees the normal price. A positive member price shows the VIP badge
                // without the original price; otherwise the original price appears only when it
                // differs.
                if (proPrice > 0f) {
                    helper.setGone(R.id.img_vip, true)
                    helper.setGone(R.id.tv_original_price1, false)
                } else {
                    helper.setGone(R.id.img_vip, false)
                    helper.setGone(R.id.tv_original_price1, item?.price != item?.originalPrice1)
                }
            }
        }


        //购物车暂未用到
        helper.setVisible(R.id.iv_add_shopping_car, false)
        helper.setVisible(R.id.relative_view, false)
        helper.addOnClickListener(R.id.iv_add_shopping_car)
    }
}
