/*
 * Binds one gift order per row. The order's state picks both the card background and the status
 * text in tv_count. A nested horizontal list shows the order's detail items through
 * MyGiftSubAdapter. tv_check_detail is registered as a child-click target for the item-child
 * listener.
 */
package com.company.xiaojiuwo.ui.mygiftcard.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftEntity

class MyGiftAdapter : BaseQuickAdapter<MyGiftEntity.Data.Order, BaseViewHolder>(R.layout.item_my_gift) {
    override fun convert(helper: BaseViewHolder?, item: MyGiftEntity.Data.Order?) {

        // 根据不同状态设置不同背景
        val root = helper?.getView<ConstraintLayout>(R.id.root)
        // Only "1" and "2" are matched; any other state, including null, falls into the used
        // branch.
        when(item?.state){
            "1"->{// 来自XX的赠送
                root?.setBackgroundResource(R.drawable.gift_have_not_use)

                // 根据不同状态设置不同文字
                if(item?.column1!=null && item.column1.length>0){
                    // For example, column1 "A" gives "来自A的赠送". A null or empty value writes "" so
                    // a recycled row does not keep the previous row's text.
                    helper?.setText(R.id.tv_count,"来自"+item.column1+"的赠送")
                }else{
                    helper?.setText(R.id.tv_count,"")
                }
            }
            "2"->{// 待使用
                root?.setBackgroundResource(R.drawable.gift_have_wait_use)

                // 根据不同状态设置不同文字
                helper?.setText(R.id.tv_count,"已查看取货码请到店取货")
            }
            else->{// 已使用（根据赠送的人展示）
                root?.setBackgroundResource(R.drawable.gift_have_has_use)

                // 根据不同状态设置不同文字
                if(item?.receiveCardName!=null && item.receiveCardName.length>0){
                    helper?.setText(R.id.tv_count,"已转赠给"+item.receiveCardName)
                }else{
                    helper?.setText(R.id.tv_count,"已提货")
                }
            }
        }

        val rc_gift_detail = helper?.getView<RecyclerView>(R.id.rc_gift_detail)
        // A new layout manager and MyGiftSubAdapter are created on every bind, replacing those
        // left on a recycled view.
        rc_gift_detail?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = MyGiftSubAdapter()
        rc_gift_detail?.adapter = adapter
        adapter.setNewData(item?.orderDetail)

        helper?.addOnClickListener(R.id.tv_check_detail)
    }

}
