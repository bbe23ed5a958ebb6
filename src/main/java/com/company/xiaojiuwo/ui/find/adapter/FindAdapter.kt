/*
 * Binds one find-page activity: its photo and a horizontal list of its commodities built by
 * FindItemAdapter. One empty placeholder commodity is always appended after the real ones. Tapping
 * the photo, or any entry in the inner list including the placeholder, opens
 * FindActiveListActivity with the activity's id as the "activityId" extra.
 */
package com.company.xiaojiuwo.ui.find.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.find.entity.response.FindListEntity
import com.company.xiaojiuwo.ui.find.ui.activity.FindActiveListActivity

class FindAdapter : BaseQuickAdapter<FindListEntity.Data.Activity, BaseViewHolder>(R.layout.item_find) {

    override fun convert(helper: BaseViewHolder?, item: FindListEntity.Data.Activity?) {
        Glide.with(mContext).load("http://shop.example/${item?.activityPhoto}").into(helper?.getView<ImageView>(R.id.icon) as ImageView)
        val rcFind = helper.getView<RecyclerView>(R.id.rc_find_item)
        rcFind?.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        val findItemAdapter = FindItemAdapter()
        rcFind?.adapter = findItemAdapter
        // A new list is built on each bind, so this code leaves the entity's own commodity list
        // unchanged; a null list yields just the placeholder.
        val list = arrayListOf<FindListEntity.Data.Activity.Commodity>()
        item?.commodityList?.let {
            list.addAll(it)
        }
        // Trailing placeholder entry
        list.add(FindListEntity.Data.Activity.Commodity("","",emptyList(),"","","",-1,false,"","",""))
        findItemAdapter.setNewData(list)

        helper.getView<ImageView>(R.id.icon).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mContext.startActivity(Intent(mContext,FindActiveListActivity::class.java).putExtra("activityId",item?.id))
            }
        })
        // The position is ignored, so every inner item opens the same activity page as the photo.
        findItemAdapter.setOnItemClickListener { adapter, view, position ->
            mContext.startActivity(Intent(mContext,FindActiveListActivity::class.java).putExtra("activityId",item?.id))
        }
    }
}
