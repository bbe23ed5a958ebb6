/*
 * Carries a city id and a commodity id. Longitude and latitude default to empty strings.
 */
package com.company.xiaojiuwo.ui.product.entity.request

data class MerchantListBean(
        var shopCityId: String,
        var longitude: String = "",
        var latitude: String = "",
        var commodityId: String

)
