/*
 * Singleton factory function whose every call builds and returns a new ProductDetailSizeAdapter.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import com.company.xiaojiuwo.ui.product.adapter.ProductDetailSizeAdapter

internal object ProductDetailSizeAdapterProvider : () -> ProductDetailSizeAdapter {
    override fun invoke(): ProductDetailSizeAdapter {
        return ProductDetailSizeAdapter()
    }
}
