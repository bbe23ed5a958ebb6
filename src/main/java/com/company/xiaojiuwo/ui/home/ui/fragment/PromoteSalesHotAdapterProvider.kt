/*
 * Supplies a new PromoteSalesHotAdapter each time it is invoked, serving as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.promotesales.adapter.PromoteSalesHotAdapter

internal object PromoteSalesHotAdapterProvider : () -> PromoteSalesHotAdapter {
    override fun invoke(): PromoteSalesHotAdapter = PromoteSalesHotAdapter()
}
