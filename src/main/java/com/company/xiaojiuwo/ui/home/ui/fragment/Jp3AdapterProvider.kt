/*
 * Supplies a new ActivityProductAdapter each time it is invoked as a factory function.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.find.adapter.ActivityProductAdapter

internal object Jp3AdapterProvider : () -> ActivityProductAdapter {
    override fun invoke(): ActivityProductAdapter = ActivityProductAdapter()
}
