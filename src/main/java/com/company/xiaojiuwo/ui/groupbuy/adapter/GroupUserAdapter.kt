/*
 * Binds each group member as a circular avatar, using the bundled person icon when avatarUrl is
 * empty, and toggles the owner badge from the creater flag.
 */
package com.company.xiaojiuwo.ui.groupbuy.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupUserEntity

class GroupUserAdapter : BaseQuickAdapter<GroupUserEntity, BaseViewHolder>(R.layout.item_group_user) {
    override fun convert(helper: BaseViewHolder?, item: GroupUserEntity) {
        if (!TextUtils.isEmpty(item.avatarUrl)) {
            Glide.with(mContext).load(item.avatarUrl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper?.getView(R.id.iv_avatar) as ImageView)
        } else {
            Glide.with(mContext).load(R.mipmap.icon_person)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper?.getView(R.id.iv_avatar) as ImageView)
        }
        // The badge state is set on every bind from whether creater equals 1, so a recycled row
        // does not keep an earlier member's badge.
        helper?.setGone(R.id.tv_group_owner, item.creater==1)
    }

}
