/*
 * Renders selectable VIP benefit types into item_vip_interest_type. The item's isSelected flag
 * drives both which icon path is joined to AppConfig.imageBaseUrl and whether the view_selected
 * marker is visible. Glide's default caching is kept here.
 */
package com.company.xiaojiuwo.ui.vip.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity

class VipInterestTypeAdapter :
    BaseQuickAdapter<VipRightEntity.Data, BaseViewHolder>(R.layout.item_vip_interest_type) {
    override fun convert(helper: BaseViewHolder?, item: VipRightEntity.Data?) {
        var interestIcon = AppConfig.imageBaseUrl
        // Selected items show the alternate icon
        interestIcon += if (item?.isSelected!!) {
            item.image2
        } else {
            item.image
        }
        Glide.with(mContext)
            .load(interestIcon)
            .into(helper?.getView<View>(R.id.iv_icon) as ImageView)
        helper.setText(R.id.tv_interestTitle, item.name)
        helper.setVisible(R.id.view_selected, item.isSelected)
    }
}
