/*
 * Supplies a new FlashSaleViewModel each time it is invoked as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel

internal object FlashSaleViewModelProvider : () -> FlashSaleViewModel {
    override fun invoke(): FlashSaleViewModel = FlashSaleViewModel()
}
