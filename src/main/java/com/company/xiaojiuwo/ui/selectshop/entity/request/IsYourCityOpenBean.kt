/*
 * Request body holding only a required city name.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.request

data class IsYourCityOpenBean(
    var cityName: String
)
