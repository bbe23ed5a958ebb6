/*
 * Fills one list row per bargain order. The product image loads from a fixed host followed by the
 * order's imageUrl, and the text views take the order's own strings. A status label and the
 * visibility of four action views are chosen from the string codes state and column1; for state
 * "4", column11 and returnType also decide what shows. A null item gets a blank label and falls to
 * the branch that hides every button.
 */
package com.company.xiaojiuwo.ui.cutpriceorder.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.cutpriceorder.entity.response.CutPriceEntity

class CutPriceAdapter :
    BaseQuickAdapter<CutPriceEntity.Data.Order, BaseViewHolder>(R.layout.item_cut_price) {
    override fun convert(helper: BaseViewHolder, item: CutPriceEntity.Data.Order?) {
        Glide.with(mContext).load("http://mall.example/" + item?.imageUrl).into(helper.getView<ImageView>(R.id.iv_product))
        helper.setText(R.id.tv_product_title,item?.itemTitle)
        helper.setText(R.id.tv_product_name,item?.column2)
        helper.setText(R.id.tv_pay_price,"¥ ${item?.realTimePrice}")
        helper.setText(R.id.tv_count_info,"x ${item?.quantity}")
        helper.setText(R.id.tv_time_info,item?.create_time)
        helper.setText(
            R.id.tv_state,
            when (item?.state) {
                "1" -> {
                   // For state "1" the label depends on column1: "1" means joined, "2" means the
                   // bargain has ended, and any other value, including "3", means payment timed
                   // out.
                   when(item.column1){
                       "1" ->{
                           "已参与"
                       }
                       "2" ->{
                            "砍价结束"
                       }
                       else ->{
                           "支付超时"
                       }
                   }
                }
                "2" -> {
                    // State "2" works the same way, except that column1 "1" reads as awaiting
                    // payment.
                    when(item.column1){
                        "1" ->{
                            "待付款"
                        }
                        "2" ->{
                            "砍价结束"
                        }
                        else ->{
                            "支付超时"
                        }
                    }

                }
                "3" -> {
                    "待使用"
                }
                "4" -> {
                    "已完成"
                }
                "7"->{
                    "已取消"
                }
                "60","63"->"已退货"
                "61","62"->"审核中"
                "64"->"已拒绝"
                else -> {
                    ""
                }
            }
        )
        // Rows are recycled, and the state "1" and "2" branches below never touch these two views,
        // so both are hidden first to clear what an earlier row left showing.
        helper.setGone(R.id.iv_coupons,false)
        helper.setGone(R.id.tv_return,false)
        // setGone(id, true) shows the view and false hides it. Example: state "2" with column1 "1"
        // shows the pay button and hides delete. With column1 "3" the row falls through to the
        // final else branch, and every button is hidden.
        if (item?.state =="2"&&item.column1!="3") {
            helper.setGone(R.id.tv_goto_pay, true)
            helper.setGone(R.id.tv_delete, false)
        } else if (item?.state=="1"&&item.column1!="3") {
            helper.setGone(R.id.tv_goto_pay, true)
            helper.setGone(R.id.tv_delete, false)
        } else if (item?.state=="3"){
            helper.setGone(R.id.tv_goto_pay, false)
            helper.setGone(R.id.tv_delete, true)
            helper.setGone(R.id.tv_return, true)
            helper.setGone(R.id.iv_coupons, false)
        }
        else if(item?.state?:""=="4"){
            helper.setGone(R.id.tv_goto_pay, false)
            helper.setGone(R.id.tv_delete, false)
            // The return button shows unless column11 is "1", and the coupon icon shows only when
            // returnType is "1".
            helper.setGone(R.id.tv_return, item?.column11!="1")
            helper.setGone(R.id.iv_coupons, item?.returnType=="1")
        }
        else {
            helper.setGone(R.id.tv_goto_pay, false)
            helper.setGone(R.id.tv_delete, false)
            helper.setGone(R.id.tv_return, false)
            helper.setGone(R.id.iv_coupons, false)
        }
        // Only clicks on these four views reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_goto_pay)
        helper.addOnClickListener(R.id.tv_delete)
        helper.addOnClickListener(R.id.tv_return)
        helper.addOnClickListener(R.id.iv_coupons)
    }
}
