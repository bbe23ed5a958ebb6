/*
 * Supplies a new HomeTopFunctionAdapter each time it is invoked as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.home.adapter.HomeTopFunctionAdapter

internal object FunctionAdapterProvider : () -> HomeTopFunctionAdapter {
    override fun invoke(): HomeTopFunctionAdapter = HomeTopFunctionAdapter()
}
