/*
 * Holds a province, city and district with latitude and longitude as doubles.
 */
package com.company.xiaojiuwo.ui.common.entity

data class LocationBean(
    val province: String,
    val city: String,
    val district: String,
    val latitude: Double,
    val longitude: Double,
)
