/*
 * Singleton factory function whose every call builds and returns a new ProductViewModel.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import com.company.xiaojiuwo.ui.product.viewmodel.ProductViewModel

internal object ProductDetailViewModelProvider : () -> ProductViewModel {
    override fun invoke(): ProductViewModel {
        return ProductViewModel()
    }
}
