/*
 * Supplies a new CutDetailPicAdapter each time it is invoked as a factory.
 */
package com.company.xiaojiuwo.ui.cutprice.ui

import com.company.xiaojiuwo.ui.cutprice.adapter.CutDetailPicAdapter

internal object CutDetailPicAdapterCreator : () -> CutDetailPicAdapter {
    override fun invoke() = CutDetailPicAdapter()
}
