/*
 * A single-field data class request body, so its equality and copy follow only its id.
 */
package com.company.xiaojiuwo.ui.mygiftcard.entity.request

data class MyGiftCardDetailBean(
    var id:String,
)
