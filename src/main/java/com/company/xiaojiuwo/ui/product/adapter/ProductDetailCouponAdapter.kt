/*
 * Binds compact coupon chips on the product detail screen that show only each coupon's face value,
 * reusing the coupon list's data type.
 */
package com.company.xiaojiuwo.ui.product.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.entity.response.ProductCouponListEntity

class ProductDetailCouponAdapter : BaseQuickAdapter<ProductCouponListEntity.Data, BaseViewHolder>(R.layout.item_product_detail_coupon) {

    override fun convert(helper: BaseViewHolder?, item: ProductCouponListEntity.Data) {
        helper?.setText(R.id.tv_coupon_price, item.activityFaceValue.toString())
    }
}
