/*
 * Fills item_invent rows for VIP invitees, using the same layout and view ids as MyInventAdapter.
 */
package com.company.xiaojiuwo.ui.invite.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.invite.entity.response.MyVipInventEntity

class MyVipInventAdapter : BaseQuickAdapter<MyVipInventEntity.Data.User, BaseViewHolder>(R.layout.item_invent) {

    /**
     * Reads the VIP entity's avatar, nickname and date fields in place of wxAvatarUrl, wxNickname
     * and createDate. A null item leaves every view with a null value.
     */
    override fun convert(helper: BaseViewHolder, item: MyVipInventEntity.Data.User?) {
        Glide.with(mContext)
            .load(item?.avatar)
            .into(helper.getView<ImageView>(R.id.img_avatar))
        helper.setText(R.id.tv_name, item?.nickname)
        helper.setText(R.id.tv_date, item?.date)
        helper.setText(R.id.tv_number, item?.mobile ?: null)
    }
}
