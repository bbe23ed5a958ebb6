/*
 * Supplies a new FirstClassifyAdapter each time it is invoked as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.home.adapter.FirstClassifyAdapter

internal object FirstClassifyAdapterProvider : () -> FirstClassifyAdapter {
    override fun invoke(): FirstClassifyAdapter = FirstClassifyAdapter()
}
