/*
 * Binds coupon rows with the face value, type, name and usage rule. The tv_state button is styled
 * from enable_fetch: fetchable coupons get a claim button with white text, and the rest get a
 * claimed style with clickable set to false. Taps on tv_state go to the adapter's child-click
 * listener.
 */
package com.company.xiaojiuwo.ui.product.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.entity.response.ProductCouponListEntity

class ProductCouponListAdapter : BaseQuickAdapter<ProductCouponListEntity.Data, BaseViewHolder>(R.layout.item_product_coupon_list) {

    override fun convert(helper: BaseViewHolder?, item: ProductCouponListEntity.Data) {
        helper?.setText(R.id.tv_price, item.activityFaceValue.toString())
        helper?.setText(R.id.tv_conditions,item.activityType)
        helper?.setText(R.id.price_desc,item.activityName)
        helper?.setText(R.id.name_desc,item.activityUseRule)
        val tv = helper?.getView<TextView>(R.id.tv_state)
        //如果可以领取
        if (item.enable_fetch){
            //如果可以领取
            tv?.text = "立即领取"
            tv?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            tv?.background = ContextCompat.getDrawable(mContext, R.drawable.coupon_un_select)
            tv?.isClickable = true
        }else{
            tv?.text = "已领取"
            tv?.setTextColor(ContextCompat.getColor(mContext, R.color.color_0085f6))
            tv?.background = ContextCompat.getDrawable(mContext, R.drawable.coupon_select)
            tv?.isClickable = false
        }
        // This is registered for every row, whatever enable_fetch is.
        helper?.addOnClickListener(R.id.tv_state)
    }
}
