/*
 * Request body of coordinates and an order id; shopCityId defaults to CityInfoManager.cityId and
 * may be null.
 */
package com.company.xiaojiuwo.ui.mygiftcard.entity.request

import com.company.xiaojiuwo.manager.CityInfoManager

class MyGiftCardCodeBean(
    var longitude: String,
    var latitude: String,
    var orderId: String,
    var shopCityId: String? = CityInfoManager.cityId
)
