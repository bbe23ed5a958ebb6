/*
 * Holds one banner entry: picture, title and separate Android, H5 and iOS link fields, all
 * declared non-null.
 */
package com.company.xiaojiuwo.ui.home.entity.response

class Banner(
    val activity: String,
    val bannerId: String,
    val bannerLink: String,
    val bannerPicture: String,
    val carouselType: String,
    val comm: String,
    val isNewRecord: Boolean,
    val linkUrlAnd: String,
    val linkUrlH5: String,
    val linkUrlIos: String,
    val title: String
)
