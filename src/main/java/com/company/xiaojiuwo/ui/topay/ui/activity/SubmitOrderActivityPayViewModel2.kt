package com.company.xiaojiuwo.ui.topay.ui.activity

import com.company.xiaojiuwo.ui.topay.viewmodel.PayViewModel

/**
 * Factory that builds a new PayViewModel on every invoke call.
 */
internal object SubmitOrderActivityPayViewModel2 : Function0<PayViewModel> {
    override fun invoke() = PayViewModel()
}
