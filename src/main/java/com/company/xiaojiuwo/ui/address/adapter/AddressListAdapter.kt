package com.company.xiaojiuwo.ui.address.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.address.entity.response.AddressListEntity

/**
 * 收货地址列表
 */
class AddressListAdapter : BaseQuickAdapter<AddressListEntity.Data.Address, BaseViewHolder>(R.layout.item_address_list) {

    override fun convert(holder: BaseViewHolder, item: AddressListEntity.Data.Address) {
        // Taps on these go to the activity's child-click listener: set default, delete, edit.
        holder.addOnClickListener(R.id.ll_default, R.id.ll_delete, R.id.ll_edit)
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_phone, item.phoneNum)
        holder.setText(R.id.tv_address, item.address + item.detailAddress)
        holder.setText(R.id.tv_address_tag, item.addressClassifyName)
        // isDefault 1 marks the default address; the activity sets 2 on every other row.
        holder.setText(R.id.tv_default, if (item.isDefault() == 1) "默认地址" else "设为默认")
        holder.setImageResource(R.id.iv_default, if (item.isDefault() == 1) R.mipmap.icon_selected else R.mipmap.icon_no_select)
    }
}
