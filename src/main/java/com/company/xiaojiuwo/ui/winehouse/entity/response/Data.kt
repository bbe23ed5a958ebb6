/*
 * Bundles the activity list and carousel entries that one response carries together.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

data class Data(
    val activityList: List<Activities>,
    val carouselList: List<Carousel>
)
