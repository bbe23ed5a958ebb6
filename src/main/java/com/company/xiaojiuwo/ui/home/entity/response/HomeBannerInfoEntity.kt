/*
 * Banner response wrapper whose list is a mutable java.util.ArrayList, unlike HomeBannerEntity.
 */
package com.company.xiaojiuwo.ui.home.entity.response

import java.util.ArrayList

data class HomeBannerInfoEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val bannerList: ArrayList<Banner>
    )
}
