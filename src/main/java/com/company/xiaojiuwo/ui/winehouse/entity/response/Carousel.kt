/*
 * Describes one carousel slide by its picture, two link URLs and a sort value kept as text.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class Carousel(
    val isNewRecord: Boolean,
    val pictureUrl: String,
    val linkUrl: String,
    val linkUrlH5: String,
    val sort: String,
    val column1: String,
    val column2: String
)
