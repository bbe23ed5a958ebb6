/*
 * Fills one item_invent row per invited user taken from MyInventEntity.
 */
package com.company.xiaojiuwo.ui.invite.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.invite.entity.response.MyInventEntity

class MyInventAdapter : BaseQuickAdapter<MyInventEntity.Data.User, BaseViewHolder>(R.layout.item_invent) {

    /**
     * The item may be null, so every field read uses ?. and a null item yields null values for the
     * image load and all three text views.
     */
    override fun convert(helper: BaseViewHolder, item: MyInventEntity.Data.User?) {
        // Glide loads wxAvatarUrl into img_avatar, tied to the adapter's context.
        Glide.with(mContext)
            .load(item?.wxAvatarUrl)
            .into(helper.getView<ImageView>(R.id.img_avatar))
        // The nickname, creation date and mobile strings go to the views exactly as received, with
        // no formatting.
        helper.setText(R.id.tv_name, item?.wxNickname)
        helper.setText(R.id.tv_date, item?.createDate)
        helper.setText(R.id.tv_number, item?.mobile ?: null)
    }
}
