/*
 * Supplies a new FlashSaleActivityHotAdapter each time it is invoked, serving as a no-argument
 * factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.flashsale.adapter.FlashSaleActivityHotAdapter

internal object FlashSaleActivityHotAdapterProvider : () -> FlashSaleActivityHotAdapter {
    override fun invoke(): FlashSaleActivityHotAdapter = FlashSaleActivityHotAdapter()
}
