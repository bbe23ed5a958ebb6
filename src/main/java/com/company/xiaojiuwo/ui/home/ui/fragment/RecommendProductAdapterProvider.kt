/*
 * Supplies a new ProductAdapter each time it is invoked as a factory.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import com.company.xiaojiuwo.ui.product.adapter.ProductAdapter

internal object RecommendProductAdapterProvider : () -> ProductAdapter {
    override fun invoke(): ProductAdapter = ProductAdapter()
}
