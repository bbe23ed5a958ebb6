/*
 * Lists the users who helped cut the price, one row per ActivityHelpRecord, showing avatar, name,
 * time and amount.
 */
package com.company.xiaojiuwo.ui.cutprice.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.cutprice.entity.response.ActivityHelpRecord

/**
 * description:帮助砍价的列表
 */
class CutPriceMoneyAdapter(layoutResId: Int = R.layout.item_cut_price_money) : BaseQuickAdapter<ActivityHelpRecord, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: ActivityHelpRecord?) {
        Glide.with(mContext).load(item?.wxAvatarUrl).into(helper?.getView<ImageView>(R.id.iv_head_thumb)!!)
        helper.setText(R.id.tv_user_name,item?.userName)
        helper.setText(R.id.tv_time,item?.create_time)
        // A helpPrice of 3 shows as ¥3元, with both the currency sign and the unit.
        helper.setText(R.id.tv_price,"¥${item?.helpPrice}元")
    }
}
