package com.company.xiaojiuwo.ui.mygiftcard.entity.request

/**
 * 赠送祝福
 * id is the gift card id; blessing may be empty.
 */
data class MyGiftCardBlessingBean(
    var id: String,
    var blessing: String,
)
