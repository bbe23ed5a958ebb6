/*
 * Supplies a new WineHouseViewModel on every call, usable wherever a no-argument factory function
 * is expected.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.winehouse.viewmodel.WineHouseViewModel

internal object HomeFragmentWineHouseViewModelProvider : () -> WineHouseViewModel {
    override fun invoke(): WineHouseViewModel {
        return WineHouseViewModel()
    }
}
