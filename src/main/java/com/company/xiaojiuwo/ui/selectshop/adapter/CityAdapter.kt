/*
 * Binds each city row by putting cityName into tv_address and marking the row whose name equals
 * currentCity with the iv_select image and a highlight color.
 */
package com.company.xiaojiuwo.ui.selectshop.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopCityEntity

class CityAdapter() : BaseQuickAdapter<ShopCityEntity.Data.City, BaseViewHolder>(R.layout.item_city) {

    /**
     * This is read once when the adapter is built, so changing it later only affects rows bound
     * afterwards.
     */
    var currentCity: String? = CityInfoManager.getCityName()

    override fun convert(helper: BaseViewHolder?, item: ShopCityEntity.Data.City?) {
        helper?.setText(R.id.tv_address, item?.cityName)
        // Both branches set visibility and color because recycled views keep the previous row's
        // state.
        if (currentCity == item?.cityName) {
            helper?.setVisible(R.id.iv_select, true)
            helper?.setTextColor(R.id.tv_address, ContextCompat.getColor(mContext, R.color.color_0d8bf6))
        } else {
            helper?.setVisible(R.id.iv_select, false)
            helper?.setTextColor(R.id.tv_address, ContextCompat.getColor(mContext, R.color.color_333333))
        }
    }
}
