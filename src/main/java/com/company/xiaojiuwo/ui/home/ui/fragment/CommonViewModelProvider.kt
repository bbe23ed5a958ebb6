/*
 * Supplies a new CommonViewModel each time it is invoked as a factory.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel

internal object CommonViewModelProvider : () -> CommonViewModel {
    override fun invoke(): CommonViewModel = CommonViewModel()
}
