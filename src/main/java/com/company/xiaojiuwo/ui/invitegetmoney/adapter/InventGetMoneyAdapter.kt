/*
 * Binds one invited friend per row: loads their avatar cropped to a circle, shows the nickname,
 * takes the amount and invite-button state from the last order record, and fills a nested vertical
 * list with all order records through InventGetMoneyProgressAdapter. Taps on the share button go
 * to this adapter's child-click listener.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.InventGetMoneyListEntity

class InventGetMoneyAdapter : BaseQuickAdapter<InventGetMoneyListEntity.Data.ListBean, BaseViewHolder>(R.layout.item_invent_get_money) {

    override fun convert(helper: BaseViewHolder?, item: InventGetMoneyListEntity.Data.ListBean?) {
        Glide.with(mContext)
            .load(item?.wxAvatarUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(helper?.getView(R.id.item_iv_head_icon) as ImageView)
        helper.setText(R.id.item_tv_head_title, item?.wxNickname)

        // Amount and state come from the last order record
        var money: String? = ""
        var state: String? = ""
        try {
            // If listOrderRecord is empty, the index is -1 and get throws; the catch then leaves
            // money and state as empty strings.
            money = item?.listOrderRecord?.get(item?.listOrderRecord?.size?.minus(1)!!)?.getMoney ?: ""
            state = item!!.listOrderRecord[item.listOrderRecord.size.minus(1)]?.state
        } catch (e: Exception) {
            e.printStackTrace()
        }
        helper.setText(R.id.tv_invite_get_money, "再得${money}元")
        // The button shows only when showButtenType is "1", the last state is "10" and column2 is
        // "1"; an empty record list leaves state "", so it stays gone.
        helper.setGone(R.id.rl_invite_button, item!!.showButtenType == "1" && state == "10" && item.column2 == "1")

        val rvProgress: RecyclerView = helper.getView(R.id.rv_progress)
        rvProgress.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // A new progress adapter is made on each bind, so a recycled row gets this item's records
        // rather than the previous item's.
        val progressAdapter = InventGetMoneyProgressAdapter()
        rvProgress.adapter = progressAdapter
        progressAdapter.setNewData(item.listOrderRecord)

        // Clicks on the share button reach this adapter's child-click listener.
        helper?.addOnClickListener(R.id.tv_invite_share)
    }

}
