/*
 * Singleton factory function whose every call builds and returns a fresh
 * ProductDetailCouponAdapter instance.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import com.company.xiaojiuwo.ui.product.adapter.ProductDetailCouponAdapter

internal object ProductDetailCouponAdapterProvider : () -> ProductDetailCouponAdapter {
    override fun invoke(): ProductDetailCouponAdapter {
        return ProductDetailCouponAdapter()
    }
}
