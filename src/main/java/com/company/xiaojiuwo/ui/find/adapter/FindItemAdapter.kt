/*
 * Binds one commodity per row of item_find_item. An empty commodityName hides c_ll and shows rl.
 * The image, title, tag, price and size are filled from the commodity's fields.
 */
package com.company.xiaojiuwo.ui.find.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.find.entity.response.FindListEntity

class FindItemAdapter( ) :BaseQuickAdapter<FindListEntity.Data.Activity.Commodity,BaseViewHolder>(R.layout.item_find_item){

    override fun convert(helper: BaseViewHolder?, item: FindListEntity.Data.Activity.Commodity?) {
        // An empty commodity name marks a placeholder cell
        if (item?.commodityName == ""){
            helper?.setVisible(R.id.c_ll,false)
            helper?.setVisible(R.id.rl,true)
        }else {
            helper?.setVisible(R.id.c_ll,true)
            helper?.setVisible(R.id.rl,false)
        }

        Glide.with(mContext).load("http://mall.shop.example/"+item?.commodityUrl)
            .into(helper?.getView<ImageView>(R.id.iv_image)!!)
        helper?.setText(R.id.tv_title,item?.commodityName)
        // Tag visibility follows commodityLabel, while its text is commodityLabels joined by
        // spaces, e.g. ["new","hot"] shows "new hot".
        if(item?.commodityLabel!=null&&item?.commodityLabel!=""){
            helper?.setVisible(R.id.tv_tag, true)
        }else{
            helper?.setVisible(R.id.tv_tag, false)
        }
        helper?.setText(R.id.tv_tag,item?.commodityLabels?.joinToString(separator = " "))
        helper?.setText(R.id.tv_price,"\u00a5${item?.retailPrice}")

        // Size is prefixed with a count of one, e.g. 500ml shows as 1*500ml.
        helper?.setText(R.id.tv_content,"1*"+item?.commoditySize)


    }



}
