/*
 * Supplies a new PayViewModel each time it is invoked as a factory.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.topay.viewmodel.PayViewModel

internal object PayViewModelProvider : () -> PayViewModel {
    override fun invoke(): PayViewModel = PayViewModel()
}
