package com.company.xiaojiuwo.ui.topay.ui.activity

import com.company.xiaojiuwo.ui.topay.adapter.PayDiscountsAdapter

/**
 * Factory that builds a new PayDiscountsAdapter on every invoke call.
 */
internal object SubmitOrderActivityDiscountsAdapter2 : Function0<PayDiscountsAdapter> {
    override fun invoke() = PayDiscountsAdapter()
}
