package com.company.xiaojiuwo.ui.home.entity.response

/**
 * 生活专区. Same shape as HomeJpEntity, with only the commodity fields the life lists show.
 */
data class HomeLifeInfoEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val activity: Activity
    ) {
        class Activity(
            val commodityList: List<Commodity>
        ) {
            /**
             * Prices are Strings and are shown without parsing.
             */
            class Commodity(
                val commodityLabels: List<String>,
                val commodityName: String,
                val commoditySize: String,
                val commodityUrl: String,
                val inventory: Int,
                val retailPrice: String
            )
        }
    }
}
