/*
 * Singleton factory function whose every call builds and returns a new FlashSaleViewModel.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel

internal object ProductDetailFlashSaleViewModelProvider : () -> FlashSaleViewModel {
    override fun invoke(): FlashSaleViewModel {
        return FlashSaleViewModel()
    }
}
