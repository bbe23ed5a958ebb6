/*
 * Binds each open group-buy instance in the top list. A row shows the commodity image, name, pack
 * size, members still needed and price, plus a nested horizontal list of member avatars. That list
 * holds the known avatar URLs followed by one empty string per missing member, which
 * HeadImageAdapter draws as a default icon. The remaining time is drawn once at bind and does not
 * tick. The join button is registered with addOnClickListener, so the host's item-child click
 * listener handles it.
 */
package com.company.xiaojiuwo.ui.groupbuy.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyInstanceEntity
import com.company.xiaojiuwo.utils.TimeUtils

import java.util.ArrayList

class GroupBuyTopAdapter : BaseQuickAdapter<GroupBuyInstanceEntity.Data.Datas, BaseViewHolder>(R.layout.item_group_buy_top) {
    override fun convert(helper: BaseViewHolder?, item: GroupBuyInstanceEntity.Data.Datas) {
        Glide.with(mContext).load("http://mall.example/${item.thumbPhoto}").into(helper?.getView(R.id.iv_avatar) as ImageView)
        helper.setText(R.id.tv_name, item.commodityName)
        helper.setText(R.id.tv_store_number, "1*${item.commoditySize}")
        helper.setText(R.id.tv_residue_number, "还差${item.surplus}人")
        helper.setText(R.id.tv_price, "￥${item.activityPrice}")

        //设置拼团人员
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // A new nested adapter and layout manager are created on every bind, so nothing in the
        // nested list carries over between rebinds, and the lazy value is evaluated at once on the
        // next line.
        val mAdapter by lazy { HeadImageAdapter() }
        recyclerView.adapter = mAdapter

        val mImageViews: ArrayList<String> = arrayListOf()
        mImageViews.clear()
        mImageViews.addAll(item.avatarUrl)
        val surplus = item.surplus
        // one empty placeholder avatar per missing member
        (1..surplus).forEach {
            mImageViews.add("")
        }
        mAdapter.setNewData(mImageViews)

        //设置时间
        val mResidueTime = TimeUtils.cutTimeLimit(item.residueTime)
        helper?.setText(R.id.tv_time, "${TimeUtils.numberFormat(mResidueTime[0])}:${TimeUtils.numberFormat(mResidueTime[1])}:${TimeUtils.numberFormat(mResidueTime[2])}")

        helper.addOnClickListener(R.id.tv_go_group)
    }
}
