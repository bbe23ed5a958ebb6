/*
 * Singleton factory function whose every call builds and returns a new ProductDetailPicAdapter.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import com.company.xiaojiuwo.ui.product.adapter.ProductDetailPicAdapter

internal object ProductDetailPicAdapterProvider : () -> ProductDetailPicAdapter {
    override fun invoke(): ProductDetailPicAdapter {
        return ProductDetailPicAdapter()
    }
}
