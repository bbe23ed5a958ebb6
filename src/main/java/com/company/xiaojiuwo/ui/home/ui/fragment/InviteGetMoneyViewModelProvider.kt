/*
 * Supplies a new InviteGetMoneyViewModel each time it is invoked, serving as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.invitegetmoney.viewmodel.InviteGetMoneyViewModel

internal object InviteGetMoneyViewModelProvider : () -> InviteGetMoneyViewModel {
    override fun invoke(): InviteGetMoneyViewModel = InviteGetMoneyViewModel()
}
