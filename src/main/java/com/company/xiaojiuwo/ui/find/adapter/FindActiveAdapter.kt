/*
 * Binds one commodity card in a find activity list: image, name, retail price, size and tags. Taps
 * on the add-to-cart icon reach the adapter's child click listener.
 */
package com.company.xiaojiuwo.ui.find.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.home.entity.response.HomeLifeInfoEntity
import com.company.xiaojiuwo.ui.product.adapter.ProductTagAdapter

class FindActiveAdapter : BaseQuickAdapter<HomeLifeInfoEntity.Data.Activity.Commodity,BaseViewHolder>(
    R.layout.item_find_active) {
    override fun convert(helper: BaseViewHolder?, item: HomeLifeInfoEntity.Data.Activity.Commodity?) {
        Glide.with(mContext).load("http://shop.example/${item?.commodityUrl}").into(helper?.getView<ImageView>(R.id.icon) as ImageView)
        helper.setText(R.id.tv_product_name,item?.commodityName)
        helper.setText(R.id.tv_product_number,"¥${item?.retailPrice}")
        helper.setText(R.id.tv_unit,"1*${item?.commoditySize}")

        // A fresh horizontal tag list is set up on every bind, and all of the commodity's labels
        // are shown.
        val rcTag = helper.getView<RecyclerView>(R.id.rc_tag)
        rcTag.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        val tagAdapter = ProductTagAdapter()
        rcTag.adapter = tagAdapter
        tagAdapter.setNewData(item?.commodityLabels)
        // Zero inventory makes the cart icon invisible, though it still takes up its space; a null
        // item leaves the icon visible.
        if (item?.inventory == 0){
            helper.setVisible(R.id.iv_add_shopping_car,false)
        }else{
            helper.setVisible(R.id.iv_add_shopping_car,true)
        }
        helper.addOnClickListener(R.id.iv_add_shopping_car)
    }
}
