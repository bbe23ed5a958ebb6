/*
 * Binds each group-buy commodity row. It loads the thumbnail by putting the mall host in front of
 * thumbPhoto, fills in the name, activity price, single-buy price and pack size, and shows the
 * activity tag only when a label is present.
 */
package com.company.xiaojiuwo.ui.groupbuy.adapter

import android.widget.ImageView
import android.text.TextUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyEntity

class GroupBuyAdapter : BaseQuickAdapter<GroupBuyEntity.Data.Datas, BaseViewHolder>(R.layout.item_group_buy) {
    override fun convert(helper: BaseViewHolder?, item: GroupBuyEntity.Data.Datas) {
        // The non-null cast on the safe-call result is what lets the lines below use helper
        // without a safe call.
        Glide.with(mContext).load("http://mall.example/${item.thumbPhoto}").into(helper?.getView(R.id.iv_avatar) as ImageView)
        helper.setText(R.id.tv_name, item.commodityName)
        // Both branches set visibility because rows are recycled, so a row without a label would
        // otherwise keep the tag from an earlier item.
        if (!TextUtils.isEmpty(item.activityLabel)){
            helper.setVisible(R.id.tv_tag,true)
            helper.setText(R.id.tv_tag,item.activityLabel)
        }else{
            helper.setVisible(R.id.tv_tag,false)
        }
        helper.setText(R.id.tv_price, "￥${item.activityPrice}")
        helper.setText(R.id.tv_origin_price, "单买价￥${item.commodityPrice}")
        // For example, a commoditySize of 6 is shown as "1x6".
        helper.setText(R.id.tv_store_number, "1x${item.commoditySize}")
    }
}
