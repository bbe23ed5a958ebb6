package com.company.xiaojiuwo.ui.topay.ui.activity

import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel

/**
 * Factory that builds a new CommonViewModel on every invoke call.
 */
internal object SubmitOrderActivityCommonViewModel2 : Function0<CommonViewModel> {
    override fun invoke() = CommonViewModel()
}
