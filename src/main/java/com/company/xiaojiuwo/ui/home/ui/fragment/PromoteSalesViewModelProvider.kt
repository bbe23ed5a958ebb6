/*
 * Supplies a new PromoteSalesViewModel each time it is invoked, serving as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.promotesales.viewmodel.PromoteSalesViewModel

internal object PromoteSalesViewModelProvider : () -> PromoteSalesViewModel {
    override fun invoke(): PromoteSalesViewModel = PromoteSalesViewModel()
}
