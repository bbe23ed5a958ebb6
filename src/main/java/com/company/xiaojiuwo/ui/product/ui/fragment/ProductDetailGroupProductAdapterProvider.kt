/*
 * Singleton factory function whose every call builds and returns a new GroupProductAdapter.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import com.company.xiaojiuwo.ui.product.adapter.GroupProductAdapter

internal object ProductDetailGroupProductAdapterProvider : () -> GroupProductAdapter {
    override fun invoke(): GroupProductAdapter {
        return GroupProductAdapter()
    }
}
