/*
 * Supplies a new HomeActiveHorAdapter each time it is invoked as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.home.adapter.HomeActiveHorAdapter

internal object ActiveHorAdapterProvider : () -> HomeActiveHorAdapter {
    override fun invoke(): HomeActiveHorAdapter = HomeActiveHorAdapter()
}
