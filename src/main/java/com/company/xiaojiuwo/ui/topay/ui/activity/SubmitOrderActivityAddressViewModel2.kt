package com.company.xiaojiuwo.ui.topay.ui.activity

import com.company.xiaojiuwo.ui.address.viewmodel.AddressViewModel

/**
 * Factory that builds a new AddressViewModel on every invoke call.
 */
internal object SubmitOrderActivityAddressViewModel2 : Function0<AddressViewModel> {
    override fun invoke() = AddressViewModel()
}
