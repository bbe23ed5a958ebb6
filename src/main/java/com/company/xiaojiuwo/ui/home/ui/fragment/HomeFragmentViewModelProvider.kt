/*
 * Supplies a new HomeViewModel on every call, acting as a no-argument factory.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel

internal object HomeFragmentViewModelProvider : () -> HomeViewModel {
    override fun invoke(): HomeViewModel {
        return HomeViewModel()
    }
}
