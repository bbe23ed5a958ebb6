/*
 * Singleton factory function whose every call builds and returns a new PromoteSalesViewModel.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import com.company.xiaojiuwo.ui.promotesales.viewmodel.PromoteSalesViewModel

internal object ProductDetailPromoteSalesViewModelProvider : () -> PromoteSalesViewModel {
    override fun invoke(): PromoteSalesViewModel {
        return PromoteSalesViewModel()
    }
}
