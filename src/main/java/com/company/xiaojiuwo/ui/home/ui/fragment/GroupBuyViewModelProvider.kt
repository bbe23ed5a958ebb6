/*
 * Supplies a new GroupBuyViewModel each time it is invoked as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.groupbuy.viewmodel.GroupBuyViewModel

internal object GroupBuyViewModelProvider : () -> GroupBuyViewModel {
    override fun invoke(): GroupBuyViewModel = GroupBuyViewModel()
}
