/*
 * Binds each new-person commodity to an item_new_person row. It loads the thumbnail with Glide,
 * fills in the name and size, and shows or hides the cart button by quantity. The price layout
 * depends on the adapter-wide type and isNew flags. Only when type is "1" and isNew is true does a
 * row show the discounted price, the struck-through original price and the tag. Taps on the cart
 * icon reach the adapter's child click listener.
 */
package com.company.xiaojiuwo.ui.newpersongift.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.newpersongift.entity.response.NewPersonEntity

/**
 * type 默认为 1
 * isNew 默认为true
 */
class NewPersonGiftAdapter : BaseQuickAdapter<NewPersonEntity.Data.Commodity, BaseViewHolder>(R.layout.item_new_person) {
     /**
      * Shared by every row, so a change affects only rows bound afterwards unless the adapter is
      * notified.
      */
     var type="1"
    var  isNew=true

    override fun convert(helper: BaseViewHolder, item: NewPersonEntity.Data.Commodity?) {
        Glide.with(mContext).load("http://mall.example/" + item?.commodityThumb).into(helper.getView<ImageView>(R.id.icon))
        helper.setText(R.id.tv_title, item?.commodityName)
        // With a commoditySize of 750 the row reads 1*750, and a null item gives 1*null.
        helper.setText(R.id.tv_num,"1*${item?.commoditySize}")
           val shopCar=helper.getView<ImageView>(R.id.iv_add_to_shopping_car)
            // Only a qty of exactly "0" hides the cart button; a null item or any other value
            // shows it.
            if(item?.qty=="0"){
                shopCar.visibility=View.GONE
            }else{
                shopCar.visibility=View.VISIBLE
            }
        if(type=="1"){
            if(isNew){
                val tv1=helper.getView<TextView>(R.id.cut_price)
               // ORs in the strike-through flag so the paint's other flags stay set; the other
               // branches hide cut_price instead of clearing the flag.
               tv1.getPaint().setFlags(tv1.getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                helper.setText(R.id.tv_price_nomer, "¥" + "${item?.astrictPriceApp}")
                helper.setText(R.id.cut_price,"¥"+(item?.price))
                helper.setVisible(R.id.cut_price,true)
                val tvTag=helper.getView<TextView>(R.id.tv_tag)
                tvTag.visibility=View.VISIBLE
            }else{
                helper.setText(R.id.tv_price_nomer, "¥" + "${item?.price}")
                helper.setVisible(R.id.cut_price,false)
                val tvTag=helper.getView<TextView>(R.id.tv_tag)
                tvTag.visibility=View.GONE
            }
        }else{
            helper.setText(R.id.tv_price_nomer, "¥" + "${item?.price}")
            helper.setVisible(R.id.cut_price,false)
            val tvTag=helper.getView<TextView>(R.id.tv_tag)
            tvTag.visibility=View.GONE
        }


        // Registers the cart icon for child clicks, so it stays clickable whenever it is visible.
        helper.addOnClickListener(R.id.iv_add_to_shopping_car)
    }
}
