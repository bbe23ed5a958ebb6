/*
 * Supplies a new SelectShopViewModel each time it is invoked as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.selectshop.viewmodel.SelectShopViewModel

internal object SelectShopViewModelProvider : () -> SelectShopViewModel {
    override fun invoke(): SelectShopViewModel = SelectShopViewModel()
}
