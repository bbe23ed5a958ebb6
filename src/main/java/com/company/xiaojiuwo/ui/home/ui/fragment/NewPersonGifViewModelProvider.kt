/*
 * Supplies a new NewPersonGifViewModel each time it is invoked, serving as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.newpersongift.viewmodel.NewPersonGifViewModel

internal object NewPersonGifViewModelProvider : () -> NewPersonGifViewModel {
    override fun invoke(): NewPersonGifViewModel = NewPersonGifViewModel()
}
