/*
 * shopCityId is required, coordinates default to 0.0, and merchantName defaults to empty.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.request

data class ShopListBean(
    var shopCityId: String,
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var merchantName: String = ""
)
