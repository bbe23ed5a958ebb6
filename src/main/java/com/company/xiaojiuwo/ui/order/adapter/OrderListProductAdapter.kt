/*
 * Binds each product line of an order-list row: image, title, quantity and price, plus a nested
 * vertical list of gift lines and two tag labels. The tags come from deliveryType and isActivity,
 * which all rows share. Their setters do not rebind anything, so call them before setting data.
 */
package com.company.xiaojiuwo.ui.order.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.order.entity.response.OrderListEntity

class OrderListProductAdapter : BaseQuickAdapter<OrderListEntity.Data.Order.OrderDetail, BaseViewHolder>
    (R.layout.item_order_list_product) {
    private var deliveryType: String = ""
    private var isActivity: String = ""
    override fun convert(helper: BaseViewHolder?, item: OrderListEntity.Data.Order.OrderDetail?) {
        // The image path is appended to a fixed host string, so a null item or imageUrl loads a
        // path ending in null.
        Glide.with(this.mContext).load("http://shop.example/"+item?.imageUrl).into(helper?.getView<ImageView>(R.id.iv_order_product) as ImageView)
        helper?.setText(R.id.tv_product_name, item?.itemTitle)
        helper?.setText(R.id.tv_number, "x ${item?.quantity}")
        // Buy-one-get-one lines show a gift tag in place of the ￥ unit price.
        if(item?.activityRules=="买一赠一"){
            helper?.setText(R.id.tv_price, "买赠")
        }else{
            helper?.setText(R.id.tv_price,"￥${item?.unitPrice}")
        }
        //赠品行数据
        val rvGive=helper.getView<RecyclerView>(R.id.rec_give)
        rvGive.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
       // A fresh gift adapter is built on every bind, so a recycled view never keeps another row's
       // gifts.
       val giveAdapter=OrderGiveProductAdapter()
        rvGive.adapter=giveAdapter
        giveAdapter.setNewData(item?.giftComm)
        when(deliveryType){
             "7"->{
                helper.setText(R.id.tv_label_1,"[秒杀]")
                 // In this view holder, true makes the label visible and false hides it as GONE.
                 helper.setGone(R.id.tv_label_1,true)
            }
            else->{
                helper.setGone(R.id.tv_label_1,false)
            }
        }
        when(isActivity){
            "1"->{
                helper.setText(R.id.tv_label_2,"[邀新]")
                helper.setGone(R.id.tv_label_2,true)
            }
            else->{
                helper.setGone(R.id.tv_label_2,false)
            }
        }
    }
    fun setDeliveryType(deliveryType:String){
        this.deliveryType=deliveryType
    }

    /**
     * A null argument is ignored, so the previous value stays in effect.
     */
    fun setIsActivity(isActivity:String?){
        if(isActivity!=null){
            this.isActivity=isActivity
        }
    }

}
