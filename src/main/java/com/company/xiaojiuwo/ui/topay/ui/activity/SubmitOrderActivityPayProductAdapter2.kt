package com.company.xiaojiuwo.ui.topay.ui.activity

import com.company.xiaojiuwo.ui.topay.adapter.PayProductAdapter

/**
 * Factory that builds a new PayProductAdapter on every invoke call.
 */
internal object SubmitOrderActivityPayProductAdapter2 : Function0<PayProductAdapter> {
    override fun invoke() = PayProductAdapter()
}
