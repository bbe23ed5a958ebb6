/*
 * Supplies a new HomeActiveVerAdapter each time it is invoked as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.home.adapter.HomeActiveVerAdapter

internal object ActiveVerAdapterProvider : () -> HomeActiveVerAdapter {
    override fun invoke(): HomeActiveVerAdapter = HomeActiveVerAdapter()
}
