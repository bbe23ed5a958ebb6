/*
 * Fills one item_invent_list row per ranked user with its rank, wxName, model and countNum
 * followed by 人.
 */
package com.company.xiaojiuwo.ui.inventgift.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.inventgift.entity.response.InvitedUsersRankingListEntity

class InventGiftListAdapter : BaseQuickAdapter<InvitedUsersRankingListEntity.Data.Users, BaseViewHolder>(R.layout.item_invent_list) {
    override fun convert(helper: BaseViewHolder?, item: InvitedUsersRankingListEntity.Data.Users?) {
        // The rank is the one-based adapter position, so position 0 shows 1.
        helper?.setText(R.id.tv_id, (helper.adapterPosition + 1).toString() + "")
        helper?.setText(R.id.tv_name, item?.wxName)
        helper?.setText(R.id.tv_invent_phone, item?.model)
        // If item is null, countNum is null and the row reads null人.
        helper?.setText(R.id.tv_invent_num, item?.countNum.toString() + "人")
    }

}
