/*
 * Supplies a new HomeLifeAdapter each time it is invoked as a factory.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.home.adapter.HomeLifeAdapter

internal object LifeAdapterProvider : () -> HomeLifeAdapter {
    override fun invoke(): HomeLifeAdapter = HomeLifeAdapter()
}
