/*
 * Response whose Data holds the city list; each City's cityName is what CityAdapter shows and
 * compares with currentCity.
 */
package com.company.xiaojiuwo.ui.selectshop.entity.response

data class ShopCityEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val cityList: List<City>
    ) {
        class City(
            val cityId: String,
            val cityName: String,
            val isNewRecord: Boolean,
            val parentId: String,
            val sort: Int
        )
    }
}
