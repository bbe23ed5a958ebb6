/*
 * Singleton factory function whose every call builds and returns a new ProductActiveAdapter.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import com.company.xiaojiuwo.ui.product.adapter.ProductActiveAdapter

internal object ProductDetailActiveAdapterProvider : () -> ProductActiveAdapter {
    override fun invoke(): ProductActiveAdapter {
        return ProductActiveAdapter()
    }
}
