/*
 * Supplies a new CutPriceMoneyAdapter each time it is invoked as a factory.
 */
package com.company.xiaojiuwo.ui.cutprice.ui

import com.company.xiaojiuwo.ui.cutprice.adapter.CutPriceMoneyAdapter

internal object CutPriceMoneyAdapterCreator : () -> CutPriceMoneyAdapter {
    override fun invoke() = CutPriceMoneyAdapter()
}
