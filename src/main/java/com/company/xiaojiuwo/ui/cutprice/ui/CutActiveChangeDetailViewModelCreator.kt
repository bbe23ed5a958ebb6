/*
 * Supplies a new CutPriceViewModel each time it is invoked as a factory.
 */
package com.company.xiaojiuwo.ui.cutprice.ui

import com.company.xiaojiuwo.ui.cutprice.viewmodel.CutPriceViewModel

internal object CutActiveChangeDetailViewModelCreator : () -> CutPriceViewModel {
    override fun invoke() = CutPriceViewModel()
}
