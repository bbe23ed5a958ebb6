/*
 * Shows each pickup shop's name, distance, phone and address. Taps on the call button are reported
 * as child clicks to the adapter's listener.
 */
package com.company.xiaojiuwo.ui.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftCodeDetailEntity

class PickUpCodeShopAdapter : BaseQuickAdapter<MyGiftCodeDetailEntity.Data.Shop, BaseViewHolder>
    (R.layout.item_pick_up_code_shop) {
    override fun convert(helper: BaseViewHolder?, item: MyGiftCodeDetailEntity.Data.Shop?) {
        helper?.setText(R.id.tv_shop_name, item?.shopName)
        // For example, kilometer 1.2 shows as 距离您 1.2km.
        helper?.setText(R.id.tv_distance, "距离您 ${item?.kilometer}km")
        helper?.setText(R.id.tv_contact_phone, item?.tel)
        helper?.setText(R.id.tv_address, item?.shopAddress)
        // Without this registration, taps on the call button would never reach the adapter's
        // child-click listener.
        helper?.addOnClickListener(R.id.tv_call_phone)
    }

}
